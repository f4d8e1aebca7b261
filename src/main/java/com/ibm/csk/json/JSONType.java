package com.ibm.csk.json;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Enumeration which represents data types supported by CSK JSON models.
 */
public enum JSONType {
	
	BOOLEAN("Boolean"),
	INT("Integer"),
	DOUBLE("Double"),
	LONG("Long"),
	STRING("String"),
	OBJECT(JSONObject.CLASS_NAME),
	ARRAY(JSONArray.CLASS_NAME),
	NULL(null)
	;	
	private String type;
	private JSONTypeCoercer coercer;

	private JSONType(String type) {
		this.type=type;
		// The coercer keeps no state of its own, so the static helpers below may borrow the
		// coercer of any constant and get the same results.
		coercer=new JSONTypeCoercer();
	}
	
	/**
	 * For NULL this returns null.
	 */
	public String toString() {
		return type;
	}
	
	/**
	 * Gets the default value for this type.
	 * @return the new default value instance, or null for object, array and null types.
	 */
	public Object defaultValue() {
		switch(this) {
		case BOOLEAN: 	return new Boolean(false);
		case INT:			return new Integer(0);
		// The default for DOUBLE is NaN, not 0.0, so a defaulted double differs from a real zero.
		case DOUBLE:	return Double.NaN;
		case LONG:		return new Long(0);
		case STRING:	return "";
		default:			return null;		
		}
	}
	
	
	/**
	 * Returns the value as this type.
	 * @param value the value which must be of a valid type as specified.
	 * @return the value instance as specified type.
	 * @throws JSONException if the value is not a valid value of specified type.
	 */
	Object asType(Object value) throws JSONException {
	  
    //Casts to the specified type.
    switch(this) {
    case BOOLEAN: 
      return coercer.asBoolean(value);
    case INT:
      return coercer.asInteger(value);		  
    case DOUBLE:
      return coercer.asDouble(value);
    case LONG:
      return coercer.asLong(value);
    case STRING:
      return coercer.asString(value);
    case OBJECT:
      return coercer.asJSONObject(value);	      
    case ARRAY:
      return coercer.asJSONArray(value);  
    case NULL: //do nothing  
      return JSONObject.NULL;
    }
    // Every case above returns, but the compiler still needs a statement after a switch on an
    // enum.
    throw JSONException.newUnsupportedTypeException(value);
				
	}
	
	 
	
	/**
	 * Gets the value instance as specified type. 
	 * If the value instance is not as this type then the default instance is returned.
	 * @param value the value instance to be converted to specified type.
	 * @return the value instance as specified type.
	 * If the value instance is not as this type then the default instance is returned.
	 */
	Object defaultedValue(Object value) {
	  try {
      return asType(value);
    } catch (JSONException e) {
      // For OBJECT, ARRAY and NULL the fallback is null. NULL itself never throws, because asType
      // returns JSONObject.NULL for any input.
      return defaultValue();
    }
	}
	
	 
  
  /**
   * Casts to a a standard Java number type which is either 
   * Integer, Long or Double.
   * @return the narrowest number type capable for holding the specified number.
   * @throws JSONException if the number is null.
   */
  static Number narrow(Number number) throws JSONException {
    return OBJECT.coercer.narrowNumber(number);
  }
  
  /**
   * Gets the value instance compatible with JSON4J interface.
   * First this instance is casted to its own types from JSON4J foundations.
   * @param value the value to be coerced to a JSON4J compatible instance.
   * @return the value instance compatible with JSON4J interface.
   */
  static Object toJSON4J(Object value) throws JSONException {
    return OBJECT.coercer.coerceToJSON4J(value);
  }	
   

  /**
   * Gets the value as a plain JSON model value instance.
   * JSON4J instances are casted to their own types from JSON4J foundations.
   * @param value the value to be coerced to a JSON model value.
   * @return the value instance as a JSON model value.
   */
  static Object toValue(Object value) throws JSONException {
    return OBJECT.coercer.coerce(value);
  }	
  
  /**
   * Gets true if the given value is actually a null value either as a null reference or
   * an instance of <code>NULL</code> JSON type.
   * @param value the value instance to be evaluated.
   * @return true if the given value is actually a null value.
   */
  static boolean isNull(Object value) {
    return NULL.coercer.isNull(value);
  }

  /**
   * Coercer component for JSON type enumeration.
   */
  private class JSONTypeCoercer {
    
    private void assertNotNull(Object value, JSONType type) throws JSONException {
      if(value == null)
        throw JSONException.newInvalidValueException(value, type);
    }
          
    private Boolean asBoolean(Object value) throws JSONException {
      assertNotNull(value, JSONType.BOOLEAN);
      if(value instanceof Boolean)
        return (Boolean)value;
      // Matching ignores case, so "TRUE" and "False" are accepted. "1", "yes" and the empty string
      // all throw.
      String stringValue=asString(value);   
      if(Boolean.TRUE.toString().equalsIgnoreCase(stringValue))
        return true;
      if(Boolean.FALSE.toString().equalsIgnoreCase(stringValue))
        return false;
     throw JSONException.newInvalidValueException(value, JSONType.BOOLEAN);
    }
    
    private String asString(Object value) throws JSONException {
      assertNotNull(value, JSONType.STRING);
      if(value instanceof String)
        return (String)value;   
      // Any non-null object is accepted through toString(), so asString only fails on null.
      return value.toString();
    }

    private Double asDouble(Object value) throws JSONException {
      assertNotNull(value, JSONType.DOUBLE);
      if(value instanceof Double)
        return (Double)value;
      if(value instanceof Number)
        return ((Number)value).doubleValue();
      try {
        return Double.valueOf(asString(value));
      }catch(Exception e) {
        throw JSONException.newInvalidValueException(value, JSONType.DOUBLE); 
      }
    }
    
    private Integer asInteger(Object value) throws JSONException {
      assertNotNull(value, JSONType.INT);
      if(value instanceof Integer)
        return (Integer)value;
      // intValue truncates and wraps around. For example, 3.9 gives 3 and Long 4294967297 gives 1.
      if(value instanceof Number)
        return ((Number)value).intValue();
      try {
        // Integer.valueOf rejects decimal text such as "3.0". The parse failure is rethrown as a
        // JSONException of type INT.
        return Integer.valueOf(asString(value));
      }catch(Exception e) {
        throw JSONException.newInvalidValueException(value, JSONType.INT); 
      }      
    }
    
    private Long asLong(Object value) throws JSONException {
      assertNotNull(value, JSONType.LONG);
      if(value instanceof Long)
        return (Long)value;
      if(value instanceof Number)
        return ((Number)value).longValue();
      try {
        return Long.valueOf(asString(value));
      }catch(Exception e) {
        throw JSONException.newInvalidValueException(value, JSONType.LONG); 
      }      
    }

    private JSONArray asJSONArray(Object value) throws JSONException {
      assertNotNull(value, JSONType.ARRAY);
      //It is already JSON.
      if(value instanceof JSONArray) {
        return (JSONArray)value; 
      }
      //Is JSON4J already
      else if(value instanceof com.ibm.json.java.JSONArray) {
        // A new model instance wraps the JSON4J array, so the result is never the same reference
        // as the input.
        return new JSONArray((com.ibm.json.java.JSONArray)value);
      }
      //Gets from array.
      else if(isArray(value)) {
        JSONArray json=new JSONArray();
        // Reflective access also handles primitive arrays, boxing each element before put.
        for(int i=0;i<Array.getLength(value);i++) {
          Object element=Array.get(value, i);
          json.put(element);            
        }
        return json;
      }                
      else 
        throw JSONException.newInvalidValueException(value, JSONType.ARRAY);
    }

    private JSONObject asJSONObject(Object value) throws JSONException {
      assertNotNull(value, JSONType.OBJECT);
      //It is already JSON.
      if(value instanceof JSONObject) {
        return (JSONObject)value; 
      }
      //Is JSON4J already
      else if(value instanceof com.ibm.json.java.JSONObject) {
        return new JSONObject((com.ibm.json.java.JSONObject)value);
      }      
      else
      throw JSONException.newInvalidValueException(value, JSONType.OBJECT);
    }

    
    private boolean isNull(Object value) {
      // These are identity checks. The enum constant NULL counts as null just like JSONObject.NULL
      // does.
      if(value==JSONType.NULL || value==JSONObject.NULL || value==null)
        return true;
      return false;
    }  
    
    /**
     * Non-null input is required, because asDouble rejects null with a JSONException.
     * Double.toString contains "." for every finite value, for example 5.0 gives "5.0" and 1e10
     * gives "1.0E10", so only NaN and infinities go on to the range checks.
     */
    private Number narrowNumber(Number number) throws JSONException {
      
      //Decimal values goes always as double
      if(number instanceof Double
      && number.toString().contains(".")) 
        return asDouble(number);         
      
      double val=asDouble(number);
      // The bounds are strict. Long 42 becomes Integer 42, but Long 2147483647 (Integer.MAX_VALUE)
      // stays Long. Any other Long stays Long too, since its double form rounds near the long
      // bounds. NaN fails both checks and comes back as Double.
      if(val>Integer.MIN_VALUE && val<Integer.MAX_VALUE) //check narrow to integer
        return asInteger(number);
      else if(number instanceof Long || (val>Long.MIN_VALUE && val<Long.MAX_VALUE)) //check narrow to long
        return asLong(number);
      else //return as double.
        return new Double(val);
    }
    
    
    /**
     * Coercing first turns JSON4J input into model objects, which are then converted back. This
     * way nested values go through the model's own toJSON4J, and both null markers come out as
     * Java null.
     */
    private Object coerceToJSON4J(Object value) throws JSONException {
      Object obj=coerce(value);      
      //Special JSONObject casting for JSON4J.
      if(obj instanceof JSONObject)
        return ((JSONObject)obj).toJSON4J();   
      //Special JSONArray casting for JSON4J.
      else if(obj instanceof JSONArray)
        return ((JSONArray)obj).toJSON4J();      
      //Converting an JSON internal null to JSON4J NULL equivalent.
      else if(obj==JSONType.NULL || obj == JSONObject.NULL) 
        return null; 
      else      
      return obj;
    }
    
    /**
     * Order matters here. JSONType.NULL is matched before the general JSONType branch, so it
     * becomes JSONObject.NULL and not the null from defaultValue(). Anything unmatched ends up as
     * its toString() text.
     */
    private Object coerce(Object value) throws JSONException {

      Object returnableValue=null;
      
      //Number instances.
      if(value instanceof Number) {
        // Only Integer, Long and Double pass through unchanged. Other Number types such as Float
        // or BigDecimal become their string form.
        if(value instanceof Integer) 
          returnableValue=value; //do nothing.
        else if(value instanceof Long) 
          returnableValue=value; //do nothing.		  		  
        else if(value instanceof Double) 
          returnableValue=value; //do nothing.
        else
          returnableValue=asString(value);//Other numbers as string.
      }     
      //JSON instances.
      else if(value instanceof Boolean) 
        returnableValue=asBoolean(value);   
      else if(value instanceof String) 
        returnableValue=asString(value);   
      else if(value instanceof JSONObject) 
        returnableValue=value; //do nothing.
      else if(value instanceof JSONArray) 
        returnableValue=value; //do nothing.
      else if(value == JSONType.NULL) 
        returnableValue=JSONObject.NULL;
      else if(value == JSONObject.NULL) 
        returnableValue=value; //do nothing.
      else if(value instanceof com.ibm.json.java.JSONObject) 
        returnableValue=new JSONObject((com.ibm.json.java.JSONObject)value); //Cast to JSON.
      else if(value instanceof com.ibm.json.java.JSONArray) 
        returnableValue=new JSONArray((com.ibm.json.java.JSONArray)value); //Cast to JSON.
      else if(value==null) 
        returnableValue=JSONObject.NULL;   //Null values are always succeeds as JSON NULL.
      else if(value instanceof JSONType) 
        returnableValue=((JSONType)value).defaultValue();
      //Treats arrays and maps and collection as their own JSON models.
      else if(JSONType.this.isArray(value)) 
        returnableValue=new JSONArray(value);
      else if(value instanceof Map) 
        returnableValue=new JSONObject((Map)value);  
      else if(value instanceof Collection) 
        returnableValue=new JSONArray((Collection)value);
      else          
        returnableValue=asString(value);//Try as string.		    
      //Returns the value.
      return returnableValue;
    }

  }
  
  
  /**
   * Auxiliary method to determine if an object is an array instance.
   * @param object the object to be verified.
   * @return true if the object is actually an array.
   */
  private boolean isArray(Object object) {
    // A null reference yields false rather than a NullPointerException.
    return 
    object!=null
    && object.getClass().isArray();    
  }
  
 
}
