package com.pelverix.android.open;

/**
 * Marker interface for Gson-serializable types.
 */
public interface NPGsonSerializable {  
}
