/*
 * Bridges a command line to Robolectric. main passes its arguments through a system property to
 * the JUnit run of the one test, which builds the activity with them as extras and waits until the
 * activity finishes itself. The process exits 0 only when that run succeeded, and prints each
 * failure's trace otherwise.
 */
package com.example.merchant;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs MerchantActivity under Robolectric, the Android host here:
 * java Launcher [coffee price] [cake price] [card number]. The arguments given become the activity's extras.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    private static final String[] EXTRAS = {"coffee", "cake", "card"};

    public static void main(String[] args) {
        // The test method takes no arguments, so this system property carries them from main into
        // the JUnit run. Joining with single spaces and splitting on runs of spaces recovers the
        // words.
        System.setProperty("example.args", String.join(" ", args));
        Result result = new JUnitCore().run(Launcher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantActivity.class);
        // With no arguments the property is empty, and split returns one empty string, which the
        // isEmpty check skips, so every extra keeps its default. Only the first three words count:
        // "3 4" sets coffee to 3 and cake to 4, and card keeps its default.
        String[] args = System.getProperty("example.args").split(" +");
        for (int i = 0; i < Math.min(args.length, EXTRAS.length); i++) {
            if (!args[i].isEmpty()) {
                intent.putExtra(EXTRAS[i], args[i]);
            }
        }
        MerchantActivity activity = Robolectric.buildActivity(MerchantActivity.class, intent).setup().get();
        // The activity finishes after its last step or on any failure, which ends this 50 ms poll
        // and the test. An activity that never finishes keeps the test waiting.
        while (!activity.isFinishing()) {
            Thread.sleep(50);
        }
    }
}
