/*
 * Lets Java code call a JavaScript InvoicingService class. Each public static method packs its
 * arguments into a V8 array, looks up the JS class object by name and calls the JS function of the
 * same name on it, all inside a task handed to the engine's executor. Results come back only
 * through a callback interface. The matching private wrapJavaFn overload turns that interface into
 * a JS function, which converts the JS (error, response) arguments into native objects and then
 * calls the Java method. Instances wrap a JS object held in impl, which toString serialises with
 * JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 * Every invoicing operation is static. An instance carries only the JS object in impl, which this
 * class itself uses only in toString.
 */
public class InvoicingService extends PayPalRetailObject {

  /**
   * Wraps a JS value that already exists instead of constructing a new JS InvoicingService.
   */
  InvoicingService(V8Object jsValue) {
    super(jsValue);
  }

  /**
   * A missing value (a Java null or a JS undefined) maps to null. Any other value gets a new
   * wrapper on each call, so two wrappers can refer to the same JS object.
   */
  static InvoicingService nativeInstanceForObject(V8Object jsValue) {
    return (jsValue == null || jsValue.isUndefined()) ? null : new InvoicingService(jsValue);
  }

  public InvoicingService() {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        // impl is a V8 handle, so it is created inside the executor task rather than directly on
        // the calling thread.
        impl =  getEngine().createJsObject("InvoicingService", null);
      }
    });
  }

  /**
   * Receives an error, a response, or both. The wrapper passes null for any argument that JS
   * leaves out or passes as undefined.
   */
  public interface GetInvoicesCallback {
      public void getInvoices(PayPalError error, InvoiceListResponse response);
  }
  /**
   * Converts params with the engine's converter, appends the wrapped callback and invokes JS
   * getInvoices. The method itself returns nothing, and the outcome arrives only through
   * completionHandler.
   */
  public static void getInvoices(final InvoiceListRequest params, final GetInvoicesCallback completionHandler) {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        // The argument order must match the JS signature, with the request first and the callback
        // last.
        V8Array args =
          getEngine().createJsArray()
            .push(getEngine().getConverter().asJs(params))
          .push(wrapJavaFn(completionHandler));
        // Fetches the JS class by name rather than using impl, which matches this method being
        // static.
        V8Object objectToExecuteOn = getEngine().getJSClass("InvoicingService");
        // Any value the JS function returns is discarded, so results can only reach Java through
        // the callback.
        objectToExecuteOn.executeVoidFunction("getInvoices", args);
      }
    });

  }
  public interface SearchInvoicesCallback {
      public void searchInvoices(PayPalError error, InvoiceListResponse response);
  }
  /**
   * Same flow as getInvoices but with an InvoiceSearchRequest; the callback receives the same
   * InvoiceListResponse type.
   */
  public static void searchInvoices(final InvoiceSearchRequest params, final SearchInvoicesCallback completionHandler) {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        V8Array args =
          getEngine().createJsArray()
            .push(getEngine().getConverter().asJs(params))
          .push(wrapJavaFn(completionHandler));
        V8Object objectToExecuteOn = getEngine().getJSClass("InvoicingService");
        objectToExecuteOn.executeVoidFunction("searchInvoices", args);
      }
    });

  }
  public interface GetInvoiceCallback {
      public void getInvoice(PayPalError error, Invoice response);
  }
  /**
   * The ID string is pushed as it is, with no converter step, unlike the request objects in the
   * list and search calls.
   */
  public static void getInvoice(final String invoiceID, final GetInvoiceCallback completionHandler) {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        V8Array args =
          getEngine().createJsArray()
            .push(invoiceID)
          .push(wrapJavaFn(completionHandler));
        V8Object objectToExecuteOn = getEngine().getJSClass("InvoicingService");
        objectToExecuteOn.executeVoidFunction("getInvoice", args);
      }
    });

  }
  public interface GetNextInvoiceNumberCallback {
      public void getNextInvoiceNumber(PayPalError error, String response);
  }
  /**
   * Takes only the callback, so the JS function receives a single argument.
   */
  public static void getNextInvoiceNumber(final GetNextInvoiceNumberCallback completionHandler) {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        V8Array args =
          getEngine().createJsArray()
            .push(wrapJavaFn(completionHandler));
        V8Object objectToExecuteOn = getEngine().getJSClass("InvoicingService");
        objectToExecuteOn.executeVoidFunction("getNextInvoiceNumber", args);
      }
    });

  }
  public interface GetAccountSummaryCallback {
      public void getAccountSummary(PayPalError error, AccountSummary response);
  }
  /**
   * Same single-argument call as getNextInvoiceNumber, but its callback gets a converted
   * AccountSummary.
   */
  public static void getAccountSummary(final GetAccountSummaryCallback completionHandler) {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        V8Array args =
          getEngine().createJsArray()
            .push(wrapJavaFn(completionHandler));
        V8Object objectToExecuteOn = getEngine().getJSClass("InvoicingService");
        objectToExecuteOn.executeVoidFunction("getAccountSummary", args);
      }
    });

  }
  public interface GetTemplatesCallback {
      public void getTemplates(PayPalError error, InvoiceTemplatesResponse response);
  }
  /**
   * Single-argument call whose callback gets an InvoiceTemplatesResponse.
   */
  public static void getTemplates(final GetTemplatesCallback completionHandler) {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        V8Array args =
          getEngine().createJsArray()
            .push(wrapJavaFn(completionHandler));
        V8Object objectToExecuteOn = getEngine().getJSClass("InvoicingService");
        objectToExecuteOn.executeVoidFunction("getTemplates", args);
      }
    });

  }
  public interface UploadFileCallback {
      public void uploadFile(PayPalError error, InvoiceAttachment response);
  }
  /**
   * Both strings go to JS unchanged, fileHandle first and then contentType, ahead of the callback.
   */
  public static void uploadFile(final String fileHandle, final String contentType, final UploadFileCallback completionHandler) {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        V8Array args =
          getEngine().createJsArray()
            .push(fileHandle)
          .push(contentType)
          .push(wrapJavaFn(completionHandler));
        V8Object objectToExecuteOn = getEngine().getJSClass("InvoicingService");
        objectToExecuteOn.executeVoidFunction("uploadFile", args);
      }
    });

  }

  


    @Override
  public String toString() {
    // Calls the global JSON.stringify on impl inside the executor. The temporary argument array
    // and the JSON handle are released before returning, while impl stays with this object.
    return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
              V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
              V8Array args= getEngine().createJsArray().push(impl);
              String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
              args.release();
              objectToExecuteOn.release();
              return retVal;
            }
        });
    }

    /**
     * Builds a JS function that forwards to the Java callback. A Java method is registered under
     * the name "_" on a throwaway JS object, the function is read back, and the holder object is
     * released so that only the function handle is returned.
     */
    private static V8Object wrapJavaFn(final GetInvoicesCallback javaInterface) {
      Callable<V8Object> callable = new Callable<V8Object>() {
        public V8Object call() throws Exception {
          V8Object _object = getEngine().createJsObject();
          // Main callback
          _object.registerJavaMethod(new JavaVoidCallback() {
            public void invoke(final V8Object jsThis, final V8Array args) {
              V8Object jserror = null;
              PayPalError _error = null;
              // Worked example: JS calling back with (undefined, list) gives a null error and a
              // converted InvoiceListResponse, and calling back with no arguments gives two nulls.
              // The length check comes first, so a shorter argument list never reaches getType.
              if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                jserror = args.getObject(0);
                _error = getEngine().getConverter().asNative(jserror, PayPalError.class);
              }
              V8Object jsresponse = null;              
              InvoiceListResponse _response = null;
              // Position 1 is checked on its own, so an error and a response can both be non-null
              // when JS passes both.
              if (args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {
                jsresponse = args.getObject(1);
                _response = getEngine().getConverter().asNative(jsresponse, InvoiceListResponse.class);
              }
              // Both values are handed over unchanged, and the handler must tell success from
              // failure by which one is non-null.
              javaInterface.getInvoices(_error, _response);
            }
          }, "_");
          // The holder is released right after this lookup, and the caller receives only fn.
          V8Object fn = _object.getObject("_");
          _object.release();
          return fn;
        }
      };

      // Runs on the executor like every other V8 call in this class.
      return getEngine().getExecutor().run(callable);
    }
    /**
     * Same pattern as the getInvoices wrapper, ending in searchInvoices with an
     * InvoiceListResponse.
     */
    private static V8Object wrapJavaFn(final SearchInvoicesCallback javaInterface) {
      Callable<V8Object> callable = new Callable<V8Object>() {
        public V8Object call() throws Exception {
          V8Object _object = getEngine().createJsObject();
          // Main callback
          _object.registerJavaMethod(new JavaVoidCallback() {
            public void invoke(final V8Object jsThis, final V8Array args) {
              V8Object jserror = null;
              PayPalError _error = null;
              if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                jserror = args.getObject(0);
                _error = getEngine().getConverter().asNative(jserror, PayPalError.class);
              }
              V8Object jsresponse = null;              
              InvoiceListResponse _response = null;
              if (args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {
                jsresponse = args.getObject(1);
                _response = getEngine().getConverter().asNative(jsresponse, InvoiceListResponse.class);
              }
              javaInterface.searchInvoices(_error, _response);
            }
          }, "_");
          V8Object fn = _object.getObject("_");
          _object.release();
          return fn;
        }
      };

      return getEngine().getExecutor().run(callable);
    }
    /**
     * Same pattern, converting the second argument into a single Invoice.
     */
    private static V8Object wrapJavaFn(final GetInvoiceCallback javaInterface) {
      Callable<V8Object> callable = new Callable<V8Object>() {
        public V8Object call() throws Exception {
          V8Object _object = getEngine().createJsObject();
          // Main callback
          _object.registerJavaMethod(new JavaVoidCallback() {
            public void invoke(final V8Object jsThis, final V8Array args) {
              V8Object jserror = null;
              PayPalError _error = null;
              if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                jserror = args.getObject(0);
                _error = getEngine().getConverter().asNative(jserror, PayPalError.class);
              }
              V8Object jsresponse = null;              
              Invoice _response = null;
              if (args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {
                jsresponse = args.getObject(1);
                _response = getEngine().getConverter().asNative(jsresponse, Invoice.class);
              }
              javaInterface.getInvoice(_error, _response);
            }
          }, "_");
          V8Object fn = _object.getObject("_");
          _object.release();
          return fn;
        }
      };

      return getEngine().getExecutor().run(callable);
    }
    /**
     * Same pattern, converting the second argument into an AccountSummary.
     */
    private static V8Object wrapJavaFn(final GetAccountSummaryCallback javaInterface) {
      Callable<V8Object> callable = new Callable<V8Object>() {
        public V8Object call() throws Exception {
          V8Object _object = getEngine().createJsObject();
          // Main callback
          _object.registerJavaMethod(new JavaVoidCallback() {
            public void invoke(final V8Object jsThis, final V8Array args) {
              V8Object jserror = null;
              PayPalError _error = null;
              if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                jserror = args.getObject(0);
                _error = getEngine().getConverter().asNative(jserror, PayPalError.class);
              }
              V8Object jsresponse = null;              
              AccountSummary _response = null;
              if (args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {
                jsresponse = args.getObject(1);
                _response = getEngine().getConverter().asNative(jsresponse, AccountSummary.class);
              }
              javaInterface.getAccountSummary(_error, _response);
            }
          }, "_");
          V8Object fn = _object.getObject("_");
          _object.release();
          return fn;
        }
      };

      return getEngine().getExecutor().run(callable);
    }
    /**
     * Same pattern, converting the second argument into an InvoiceTemplatesResponse.
     */
    private static V8Object wrapJavaFn(final GetTemplatesCallback javaInterface) {
      Callable<V8Object> callable = new Callable<V8Object>() {
        public V8Object call() throws Exception {
          V8Object _object = getEngine().createJsObject();
          // Main callback
          _object.registerJavaMethod(new JavaVoidCallback() {
            public void invoke(final V8Object jsThis, final V8Array args) {
              V8Object jserror = null;
              PayPalError _error = null;
              if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                jserror = args.getObject(0);
                _error = getEngine().getConverter().asNative(jserror, PayPalError.class);
              }
              V8Object jsresponse = null;              
              InvoiceTemplatesResponse _response = null;
              if (args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {
                jsresponse = args.getObject(1);
                _response = getEngine().getConverter().asNative(jsresponse, InvoiceTemplatesResponse.class);
              }
              javaInterface.getTemplates(_error, _response);
            }
          }, "_");
          V8Object fn = _object.getObject("_");
          _object.release();
          return fn;
        }
      };

      return getEngine().getExecutor().run(callable);
    }
    /**
     * Unlike the other wrappers, the response here is read as a plain JS string with getString,
     * and no converter is involved.
     */
    private static V8Object wrapJavaFn(final GetNextInvoiceNumberCallback javaInterface) {
      Callable<V8Object> callable = new Callable<V8Object>() {
        public V8Object call() throws Exception {
          V8Object _object = getEngine().createJsObject();
          // Main callback
          _object.registerJavaMethod(new JavaVoidCallback() {
            public void invoke(final V8Object jsThis, final V8Array args) {
              V8Object jserror = null;
              PayPalError _error = null;
              if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                jserror = args.getObject(0);
                _error = getEngine().getConverter().asNative(jserror, PayPalError.class);
              }
              String jsresponse = null;              
              String _response = null;
              if (args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {
                // For example, a callback of (undefined, "INV-0001") passes a null error and the
                // string "INV-0001" as it is.
                jsresponse = args.getString(1);
                _response = jsresponse;
              }
              javaInterface.getNextInvoiceNumber(_error, _response);
            }
          }, "_");
          V8Object fn = _object.getObject("_");
          _object.release();
          return fn;
        }
      };

      return getEngine().getExecutor().run(callable);
    }
    /**
     * Same pattern, converting the second argument into an InvoiceAttachment for uploadFile.
     */
    private static V8Object wrapJavaFn(final UploadFileCallback javaInterface) {
      Callable<V8Object> callable = new Callable<V8Object>() {
        public V8Object call() throws Exception {
          V8Object _object = getEngine().createJsObject();
          // Main callback
          _object.registerJavaMethod(new JavaVoidCallback() {
            public void invoke(final V8Object jsThis, final V8Array args) {
              V8Object jserror = null;
              PayPalError _error = null;
              if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                jserror = args.getObject(0);
                _error = getEngine().getConverter().asNative(jserror, PayPalError.class);
              }
              V8Object jsresponse = null;              
              InvoiceAttachment _response = null;
              if (args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {
                jsresponse = args.getObject(1);
                _response = getEngine().getConverter().asNative(jsresponse, InvoiceAttachment.class);
              }
              javaInterface.uploadFile(_error, _response);
            }
          }, "_");
          V8Object fn = _object.getObject("_");
          _object.release();
          return fn;
        }
      };

      return getEngine().getExecutor().run(callable);
    }
}
