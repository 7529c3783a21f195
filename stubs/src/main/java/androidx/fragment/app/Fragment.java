/*
 * Replacement for androidx.fragment.app.Fragment (an AAR that the registries here do not serve): the platform's
 * own android.app.Fragment has every member the SDK's screens call.
 */
package androidx.fragment.app;

/**
 * Unlike AndroidX's, a platform fragment.
 */
@SuppressWarnings("deprecation")
public class Fragment extends android.app.Fragment {
}
