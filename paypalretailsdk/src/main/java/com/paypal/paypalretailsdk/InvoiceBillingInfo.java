/*
 * Exposes a billing-info record, held as a JavaScript object inside the SDK's V8 engine, as a Java
 * class. Each accessor wraps one named property of the backing object `impl`, and every call,
 * construction included, hands its work to the engine's executor instead of touching `impl`
 * directly. String properties are read and written as they are, while the address is converted
 * between its JavaScript form and InvoiceAddress by the engine's converter. hasAnyValue delegates
 * to a JavaScript method of the same name, and toString serializes the whole object with
 * JSON.stringify.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

/**
 * An instance either wraps an existing JavaScript object through the package-private constructor
 * or creates a new one through the public constructor; every accessor reads or writes `impl`, so
 * it must be assigned first.
 */
public class InvoiceBillingInfo extends PayPalRetailObject {

	/**
	 * Internal constructor wrapping an existing JavaScript object
	 * @param jsValue - backing JavaScript object
	 */
	InvoiceBillingInfo(V8Object jsValue) { super(jsValue); }

	/* package */
	static InvoiceBillingInfo nativeInstanceForObject(final V8Object jsValue){
		// A Java null and a JavaScript undefined both give no wrapper, so callers get null rather
		// than an object whose accessors would act on an undefined value.
		if (jsValue == null || jsValue.isUndefined()) {
			return null;
		}
		return new InvoiceBillingInfo(jsValue);
	}

	/**
	 * Creates a new backing JavaScript object
	 */
	public InvoiceBillingInfo() {
		getEngine().getExecutor().run(new Runnable() {
			@Override
			public void run() {
				// Assigns `impl` from inside the executor task; all getters and setters below
				// depend on this assignment.
				impl = getEngine().createJsObject("InvoiceBillingInfo", null);
			}
		});
	}
	

	public String getEmail() {
		return getEngine().getExecutor().run(new Callable<String>() {
			@Override
			public String call() {
				
				// Undefined (never set) and JavaScript null both come back as Java null, so a
				// caller cannot tell them apart; only a present value reaches getString.
				int _jsType = impl.getType("email");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
					return null;
				}
				
				String _email = impl.getString("email");
				return _email;
			}
		});
		
	}

	public void setEmail(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			@Override
			public void run() {
				// Writes the property directly onto `impl` with no validation on the Java side, so
				// a later getEmail returns whatever the JavaScript object holds for this key.
				impl.add("email", value);
			}
		});
	}

	public String getFirstName() {
		return getEngine().getExecutor().run(new Callable<String>() {
			@Override
			public String call() {
				
				int _jsType = impl.getType("firstName");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
					return null;
				}
				
				String _firstName = impl.getString("firstName");
				return _firstName;
			}
		});
		
	}

	public void setFirstName(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			@Override
			public void run() {
				impl.add("firstName", value);
			}
		});
	}

	public String getLastName() {
		return getEngine().getExecutor().run(new Callable<String>() {
			@Override
			public String call() {
				
				int _jsType = impl.getType("lastName");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
					return null;
				}
				
				String _lastName = impl.getString("lastName");
				return _lastName;
			}
		});
		
	}

	public void setLastName(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			@Override
			public void run() {
				impl.add("lastName", value);
			}
		});
	}

	public String getBusinessName() {
		return getEngine().getExecutor().run(new Callable<String>() {
			@Override
			public String call() {
				
				int _jsType = impl.getType("businessName");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
					return null;
				}
				
				String _businessName = impl.getString("businessName");
				return _businessName;
			}
		});
		
	}

	public void setBusinessName(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			@Override
			public void run() {
				impl.add("businessName", value);
			}
		});
	}

	public InvoiceAddress getAddress() {
		return getEngine().getExecutor().run(new Callable<InvoiceAddress>() {
			@Override
			public InvoiceAddress call() {
				
				int _jsType = impl.getType("address");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
					return null;
				}
				
				// Unlike the string properties, the address is a nested object, so it is read with
				// getObject and turned into an InvoiceAddress by the converter.
				V8Object _address = impl.getObject("address");
				return getEngine().getConverter().asNative(_address, InvoiceAddress.class);
			}
		});
		
	}

	public void setAddress(final InvoiceAddress value) {
		getEngine().getExecutor().run(new Runnable() {
			@Override
			public void run() {
				// The converter turns the Java InvoiceAddress into its JavaScript form before it
				// is stored, mirroring asNative in getAddress.
				impl.add("address", getEngine().getConverter().asJs(value));
			}
		});
	}

	public String getLanguage() {
		return getEngine().getExecutor().run(new Callable<String>() {
			@Override
			public String call() {
				
				int _jsType = impl.getType("language");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
					return null;
				}
				
				String _language = impl.getString("language");
				return _language;
			}
		});
		
	}

	public void setLanguage(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			@Override
			public void run() {
				impl.add("language", value);
			}
		});
	}

	public String getAdditionalInfo() {
		return getEngine().getExecutor().run(new Callable<String>() {
			@Override
			public String call() {
				
				int _jsType = impl.getType("additionalInfo");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
					return null;
				}
				
				String _additionalInfo = impl.getString("additionalInfo");
				return _additionalInfo;
			}
		});
		
	}

	public void setAdditionalInfo(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			@Override
			public void run() {
				impl.add("additionalInfo", value);
			}
		});
	}

	public String getNotificationChannel() {
		return getEngine().getExecutor().run(new Callable<String>() {
			@Override
			public String call() {
				
				int _jsType = impl.getType("notificationChannel");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
					return null;
				}
				
				String _notificationChannel = impl.getString("notificationChannel");
				return _notificationChannel;
			}
		});
		
	}

	public void setNotificationChannel(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			@Override
			public void run() {
				impl.add("notificationChannel", value);
			}
		});
	}

	public String getCountryCode() {
		return getEngine().getExecutor().run(new Callable<String>() {
			@Override
			public String call() {
				
				// Country code and national number are two separate string properties; nothing
				// here combines them or checks one against the other.
				int _jsType = impl.getType("countryCode");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
					return null;
				}
				
				String _countryCode = impl.getString("countryCode");
				return _countryCode;
			}
		});
		
	}

	public void setCountryCode(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			@Override
			public void run() {
				impl.add("countryCode", value);
			}
		});
	}

	public String getNationalNumber() {
		return getEngine().getExecutor().run(new Callable<String>() {
			@Override
			public String call() {
				
				int _jsType = impl.getType("nationalNumber");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
					return null;
				}
				
				String _nationalNumber = impl.getString("nationalNumber");
				return _nationalNumber;
			}
		});
		
	}

	public void setNationalNumber(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			@Override
			public void run() {
				impl.add("nationalNumber", value);
			}
		});
	}
	
	/**
	 * Asks the JavaScript object itself whether any field is filled, so that rule lives in the
	 * script rather than in these accessors.
	 */
	public Boolean hasAnyValue() {
		return getEngine().getExecutor().run(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The JavaScript method takes no arguments, so an empty array is passed.
				V8Array args = getEngine().getEmptyArray();
				V8Object objectToExecuteOn = impl;
				try{
					Boolean retVal = objectToExecuteOn.executeBooleanFunction("hasAnyValue", args);
					return retVal;
				}catch(V8ResultUndefined e){
					// If the script returns undefined instead of a boolean, J2V8 throws
					// V8ResultUndefined, and that case is reported as null; callers must handle a
					// null Boolean as well as true and false.
					return null;
				}
			}
		});
	}
	
	@Override
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Serialization uses the engine's global JSON object, so the string reflects the
                // current JavaScript properties, including any set by script rather than through
                // these setters.
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }
}
