/*
 * Provides a Java view of a JS MagneticCard object, where each getter or setter reads or writes
 * one named string property on impl inside a task on the engine's executor. Getters return null
 * when the property is undefined or JS null, and setters store the given value without any checks.
 * toString renders impl through JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 * Inherits the impl handle through Card. Each accessor pair below mirrors one string property of
 * the JS MagneticCard.
 */
public class MagneticCard extends Card {

  MagneticCard(V8Object jsValue) {
    super(jsValue);
  }

  /**
   * Returns null for a Java null or a JS undefined; otherwise it wraps the value in a new
   * MagneticCard each time.
   */
  static MagneticCard nativeInstanceForObject(V8Object jsValue) {
    return (jsValue == null || jsValue.isUndefined()) ? null : new MagneticCard(jsValue);
  }

  /**
   * Creates a new JS MagneticCard inside the executor and keeps its handle in impl.
   */
  public MagneticCard() {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl =  getEngine().createJsObject("MagneticCard", null);
      }
    });
  }

  /**
   * Checks the JS type before reading, so a missing or null pan gives a Java null. For example, a
   * pan of undefined returns null, while "4111" returns that string.
   */
  public String getPan() {
    return getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        String _pan = null;
        int _jsType = impl.getType("pan");
        if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
          _pan = impl.getString("pan");
        }
        return _pan;
      }
    });
  }
  /**
   * Overwrites any existing pan on impl, with no format or length check done here.
   */
  public void setPan(final String value) {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.add("pan", value);
      }
    });
  }

  /**
   * Same undefined-or-null guard as getPan, applied to expiration.
   */
  public String getExpiration() {
    return getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        String _expiration = null;
        int _jsType = impl.getType("expiration");
        if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
          _expiration = impl.getString("expiration");
        }
        return _expiration;
      }
    });
  }
  /**
   * Stores the expiration string exactly as given, with no parsing.
   */
  public void setExpiration(final String value) {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.add("expiration", value);
      }
    });
  }

  /**
   * Track getters share the guard, so an unread track returns null rather than an empty string.
   */
  public String getTrack1() {
    return getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        String _track1 = null;
        int _jsType = impl.getType("track1");
        if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
          _track1 = impl.getString("track1");
        }
        return _track1;
      }
    });
  }
  public void setTrack1(final String value) {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.add("track1", value);
      }
    });
  }

  /**
   * Same guard applied to track2.
   */
  public String getTrack2() {
    return getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        String _track2 = null;
        int _jsType = impl.getType("track2");
        if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
          _track2 = impl.getString("track2");
        }
        return _track2;
      }
    });
  }
  public void setTrack2(final String value) {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.add("track2", value);
      }
    });
  }

  /**
   * Same guard applied to track3.
   */
  public String getTrack3() {
    return getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        String _track3 = null;
        int _jsType = impl.getType("track3");
        if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
          _track3 = impl.getString("track3");
        }
        return _track3;
      }
    });
  }
  public void setTrack3(final String value) {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.add("track3", value);
      }
    });
  }

  /**
   * The name fields (first, last and middle initial) use the same guarded read.
   */
  public String getFirstName() {
    return getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        String _firstName = null;
        int _jsType = impl.getType("firstName");
        if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
          _firstName = impl.getString("firstName");
        }
        return _firstName;
      }
    });
  }
  public void setFirstName(final String value) {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.add("firstName", value);
      }
    });
  }

  public String getLastName() {
    return getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        String _lastName = null;
        int _jsType = impl.getType("lastName");
        if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
          _lastName = impl.getString("lastName");
        }
        return _lastName;
      }
    });
  }
  public void setLastName(final String value) {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.add("lastName", value);
      }
    });
  }

  /**
   * No length limit is applied here, so a middleInitial value is returned as whatever string impl
   * holds.
   */
  public String getMiddleInitial() {
    return getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        String _middleInitial = null;
        int _jsType = impl.getType("middleInitial");
        if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
          _middleInitial = impl.getString("middleInitial");
        }
        return _middleInitial;
      }
    });
  }
  public void setMiddleInitial(final String value) {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.add("middleInitial", value);
      }
    });
  }

  /**
   * Returns the ksn string from impl, or null when it is unset or null.
   */
  public String getKsn() {
    return getEngine().getExecutor().run(new Callable<String>() {
      public String call() {
        String _ksn = null;
        int _jsType = impl.getType("ksn");
        if (_jsType != V8Value.UNDEFINED && _jsType != V8Value.NULL) {
          _ksn = impl.getString("ksn");
        }
        return _ksn;
      }
    });
  }
  public void setKsn(final String value) {
    getEngine().getExecutor().run(new Runnable() {
      public void run() {
        impl.add("ksn", value);
      }
    });
  }



    @Override
  public String toString() {
    // Returns the JSON text of impl, which covers every property currently set on it, card data
    // included.
    return getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
              V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
              V8Array args= getEngine().createJsArray().push(impl);
              String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
              return retVal;
            }
        });
    }
}
