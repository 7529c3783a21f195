/*
 * Wraps a JavaScript object that holds invoice contact details in the SDK's V8 engine, with Java
 * getters and setters for each property. Every method hands its work to the engine's executor and
 * reads or writes the backing object `impl` there. The plain properties are strings mapped
 * one-to-one to JavaScript keys. The address is the one nested object and is converted to and from
 * InvoiceAddress by the engine's converter. toString returns the JSON.stringify form of the
 * backing object.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.concurrent.Callable;

public class InvoiceCCInfo extends PayPalRetailObject {

	/**
	 * Internal constructor wrapping an existing JavaScript object
	 * @param jsValue - backing JavaScript object
	 */
	InvoiceCCInfo(V8Object jsValue) { super(jsValue); }

	/* package */
	static InvoiceCCInfo nativeInstanceForObject(final V8Object jsValue){
		// Returns null for a missing or undefined object instead of wrapping it, so a caller can
		// pass a property value straight through.
		if (jsValue == null || jsValue.isUndefined()) {
			return null;
		}
		return new InvoiceCCInfo(jsValue);
	}

	/**
	 * Creates a new backing JavaScript object
	 */
	public InvoiceCCInfo() {
		getEngine().getExecutor().run(new Runnable() {
			@Override
			public void run() {
				// Creates the JavaScript object by its class name with no arguments; every
				// accessor below reads or writes the `impl` assigned here.
				impl = getEngine().createJsObject("InvoiceCCInfo", null);
			}
		});
	}
	

	public String getEmail() {
		return getEngine().getExecutor().run(new Callable<String>() {
			@Override
			public String call() {
				
				// A property that was never set (undefined) or is null yields Java null; getString
				// is reached only after this check passes.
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
				// Stores the value under the key as given; the Java side does no validation.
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

	public InvoiceAddress getAddress() {
		return getEngine().getExecutor().run(new Callable<InvoiceAddress>() {
			@Override
			public InvoiceAddress call() {
				
				int _jsType = impl.getType("address");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
					return null;
				}
				
				// The address is a nested JavaScript object, so it is read as an object and handed
				// to the converter, which builds the InvoiceAddress wrapper.
				V8Object _address = impl.getObject("address");
				return getEngine().getConverter().asNative(_address, InvoiceAddress.class);
			}
		});
		
	}

	public void setAddress(final InvoiceAddress value) {
		getEngine().getExecutor().run(new Runnable() {
			@Override
			public void run() {
				// The Java address is converted to its JavaScript form before it is attached, so
				// the stored property is a JavaScript object of the same kind getAddress reads
				// back.
				impl.add("address", getEngine().getConverter().asJs(value));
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

	public String getPhone() {
		return getEngine().getExecutor().run(new Callable<String>() {
			@Override
			public String call() {
				
				// Phone and fax are single free-form strings here, unlike InvoiceBillingInfo,
				// which keeps a separate country code and national number.
				int _jsType = impl.getType("phone");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
					return null;
				}
				
				String _phone = impl.getString("phone");
				return _phone;
			}
		});
		
	}

	public void setPhone(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			@Override
			public void run() {
				impl.add("phone", value);
			}
		});
	}

	public String getFax() {
		return getEngine().getExecutor().run(new Callable<String>() {
			@Override
			public String call() {
				
				int _jsType = impl.getType("fax");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
					return null;
				}
				
				String _fax = impl.getString("fax");
				return _fax;
			}
		});
		
	}

	public void setFax(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			@Override
			public void run() {
				impl.add("fax", value);
			}
		});
	}

	public String getWebsite() {
		return getEngine().getExecutor().run(new Callable<String>() {
			@Override
			public String call() {
				
				int _jsType = impl.getType("website");
				if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
					return null;
				}
				
				String _website = impl.getString("website");
				return _website;
			}
		});
		
	}

	public void setWebsite(final String value) {
		getEngine().getExecutor().run(new Runnable() {
			@Override
			public void run() {
				impl.add("website", value);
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
	
	@Override
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Uses the engine's global JSON object, so the output lists whatever properties
                // the JavaScript object holds at call time, including any set outside these
                // setters.
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                // The backing object goes in as the only argument to stringify.
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }
}
