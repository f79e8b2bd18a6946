package com.prilevex;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Provides helper methods for resolving classes and for converting and
 * coercing values between types.
 */
public class Type {
    /**
     * A cache that maps an enum class to a list of key/value pairs for its
     * members.
     */
    private static HashMap<Class<?>, ArrayList<KeyValuePair<Object, String>>> enumMembersCache;

    /**
     * A list of the primitive types followed by their object types.
     */
    private static ArrayList<Class<?>> primitiveTypes;

    // Static initializer
    // ------------------------------------------------------------------------

    static {
        // Initialize the enum members cache
        enumMembersCache = new HashMap<Class<?>, ArrayList<KeyValuePair<Object, String>>>();

        // Initialize primitive types
        primitiveTypes = new ArrayList<Class<?>>();

        // Add the primitive types
        primitiveTypes.add(double.class);
        // With double at index 0 above, the indexes are fixed as double 0, float 1, long 2, int 3,
        // short 4, char 5, byte 6, boolean 7. The bit-shift switch in coerceValue, the string
        // parsing switch, isNumberType and resolvePrimitiveTypeIndex all depend on these numbers,
        // so reordering or inserting here breaks them.
        primitiveTypes.add(float.class);
        primitiveTypes.add(long.class);
        primitiveTypes.add(int.class);
        primitiveTypes.add(short.class);
        primitiveTypes.add(char.class);
        primitiveTypes.add(byte.class);
        primitiveTypes.add(boolean.class);

        // Add the object types
        primitiveTypes.add(Double.class);
        // Object types must follow in exactly the same order, so that subtracting 8 in
        // getPrimitiveTypeIndex maps each wrapper to its primitive, e.g. Integer at 11 becomes int
        // at 3.
        primitiveTypes.add(Float.class);
        primitiveTypes.add(Long.class);
        primitiveTypes.add(Integer.class);
        primitiveTypes.add(Short.class);
        primitiveTypes.add(Character.class);
        primitiveTypes.add(Byte.class);
        primitiveTypes.add(Boolean.class);
    }

    // Methods
    // ------------------------------------------------------------------------


    /**
     * Returns a class given a name and optionally a list of namespaces to
     * search unless the name is qualified with a namespace.
     *
     * @param name       The name of the class.
     * @param namespaces The list of namespaces.
     * @return The corresponding class.
     * @throws ClassNotFoundException
     */
    public static Class<?> getClass(String name, ArrayList<String> namespaces)
            throws ClassNotFoundException {
        // Lookup order is: null name, primitive keyword, dotted name, each namespace in turn, then
        // java.lang.
        Class<?> result = null;

        // Test for null name
        if (name == null) {
            result = null;
        }

        // Match primitives
        else if (name.equals("double")) {
            // Primitive keywords are matched before any lookup, because Class.forName cannot
            // resolve them.
            result = double.class;
        } else if (name.equals("float")) {
            result = float.class;
        } else if (name.equals("long")) {
            result = long.class;
        } else if (name.equals("int")) {
            result = int.class;
        } else if (name.equals("short")) {
            result = short.class;
        } else if (name.equals("char")) {
            result = char.class;
        } else if (name.equals("byte")) {
            result = byte.class;
        } else if (name.equals("boolean")) {
            result = boolean.class;
        }

        // Try fully qualified lookup
        else if (name.indexOf(".") >= 0) {
            // Any name containing a dot skips the namespaces. A ClassNotFoundException from
            // forName propagates.
            result = Class.forName(name);
        }

        // Try namespace lookups if a namespace exists
        else if (namespaces != null) {
            // Try each namespace that has been imported
            for (String namespace : namespaces) {
                try {
                    // Build the full name
                    String fullNamespace = namespace + "." + name;

                    // Look for the class and return a result immediately on success
                    result = Class.forName(fullNamespace);
                    // The first namespace in list order that holds the name wins.
                    break;
                } catch (ClassNotFoundException exception) {
                    // Try the next namespace
                }
            }

            // If no result was found in any namespace, the class does not exist
            if (result == null) {
                // A non-null but empty namespace list also ends here and does not fall back to
                // java.lang.
                throw new ClassNotFoundException();
            }
        }

        // Default mapping is to the JAVA namespace
        else {
            // Only when no namespace list is given are unqualified names looked up in java.lang,
            // e.g. "String" becomes java.lang.String.
            result = Class.forName("java.lang." + name);
        }

        return result;
    }

    /**
     * Gets the element type of an array. Lists yield null and other types are
     * returned unchanged.
     *
     * @param arrayOrCollectionType
     * @return The element type.
     */
    public static Class<?> getElementType(Class<?> arrayOrCollectionType) {
        Class<?> result;

        // Null type
        if (arrayOrCollectionType == null) {
            result = null;
        }

        // Collection
        else if (List.class.isAssignableFrom(arrayOrCollectionType)) {
            // A List's element type is erased at runtime, so it cannot be read from the class.
            result = null;
        }

        // Array
        else if (arrayOrCollectionType.isArray()) {
            result = arrayOrCollectionType.getComponentType();
        }

        // Not an array or collection
        else {
            // A plain type is its own element type, so callers can treat scalars and arrays alike.
            result = arrayOrCollectionType;
        }

        return result;
    }

    /**
     * Coerces a number from one type to another.
     *
     * @param value                 The number to coerce.
     * @param toPrimitiveTypeIndex The index of the target type in primitiveTypes.
     * @return The converted value.
     * @throws Exception
     */
    public static Object coerceValue(Object value, int toPrimitiveTypeIndex)
            throws Exception {
        // The index must be in 0..15; anything else makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return coerceValue(value, primitiveTypes.get(toPrimitiveTypeIndex));
    }

    /**
     * Retrieves a cached or stores in the cache the enum key and value pairs for
     * an enum.
     *
     * @param enumType The enum.
     * @return The enum's keys and values.
     */
    private static ArrayList<KeyValuePair<Object, String>> getEnumMembers(
            Class<?> enumType) {
        // See if we have them cached first
        ArrayList<KeyValuePair<Object, String>> result = enumMembersCache
                .get(enumType);

        // If not found, them build and cache the key/value pairs for the enum
        if (result == null) {
            // Initialize the cache entry
            result = new ArrayList<KeyValuePair<Object, String>>();

            // Iterate over the enum members
            for (Object enumKey : enumType.getEnumConstants()) {
                // Add the enum key and string value to the result
                result.add(new KeyValuePair<Object, String>(enumKey, enumKey
                        .toString()));
            }

            // Cache the enum keys and values
            enumMembersCache.put(enumType, result);
        }

        // getEnumConstants returns constants in declaration order, so the position in this list
        // equals each constant's ordinal. The primitive-to-enum conversions rely on this. The
        // cached list is shared by all callers.
        return result;
    }

    /**
     * Tests to see if a value can be converted from a type to another type.
     *
     * @param value  The value to convert.
     * @param toType The target type.
     * @return True if the value can be converted to the target type.
     */
    public static boolean isConvertable(Object value, Class<?> toType) {
        // Assume we can convert the value
        boolean result = true;

        // Test for null values or types
        if (value == null || toType == null) {
            // A null value or null type counts as convertible, matching convertValue, which passes
            // them through unchanged.
            result = true;
        }

        // Compare the from and to types
        else {
            // Get the types
            Class<?> fromType = value.getClass();

            // Check for trivial cases
            if (toType.isAssignableFrom(fromType)) {
                result = true;
            }

            // Numeric types
            else if (isPrimitiveType(fromType) && isPrimitiveType(toType)) {
                result = true;
            }

            // String type conversions
            else if (toType.equals(String.class)) {
                result = true;
            } else if (fromType.equals(String.class) && isPrimitiveType(toType)) {
                // This checks the types only. The string's content is first parsed in
                // convertValue, which can still throw NumberFormatException for input such as
                // "abc".
                result = true;
            }

            // Enum conversions
            else if (fromType.isEnum() && isPrimitiveType(toType)) {
                result = true;
            } else if (toType.isEnum()) {
                // The do/while(false) only allows the primitive branch to break out early; the
                // body runs once.
                do {
                    // Extract the enum members
                    ArrayList<KeyValuePair<Object, String>> enumMembers = Type
                            .getEnumMembers(toType);

                    // Assume the conversion is bad
                    result = false;

                    // Conversion from primitive value to enum
                    if (isPrimitiveType(fromType)) {
                        // Get the the ordinal value from the object
                        int ordinal = coerceValue(value, int.class);

                        // Is the conversion ok?
                        result = ordinal >= 0 && ordinal <= enumMembers.size() - 1;

                        // Break out of the matching loop
                        break;
                    }

                    // Conversion from string to enum
                    else if (fromType.equals(String.class)) {
                        // Iterate over the enum members
                        for (KeyValuePair<Object, String> enumMember : enumMembers) {
                            // Test for a match
                            if (enumMember.getValue().equalsIgnoreCase(
                                    (String) value)) {
                                result = true;
                                break;
                            }
                        }
                    }
                }
                while (false);
            }

            // Assume we cannot convert from the type
            else {
                // Types not covered above, including arrays and lists, are reported as not
                // convertible.
                result = false;
            }
        }

        return result;
    }

    /**
     * Converts a value from one type to another or coerces a value to another
     * type, if needed.
     *
     * @param value  The value to convert.
     * @param toType The target type.
     * @return The resulting value.
     * @throws IllegalArgumentException If the value cannot be converted.
     */
    @SuppressWarnings("unchecked")
    public static <T> T convertValue(Object value, Class<T> toType) {
        // Test for null values; a null target type leaves the value unchanged
        if (value == null) {
            value = null;
        }

        // Compare the from and to types
        else if (toType != null) {
            // Assume unhandled conversion
            Object result = null;

            // Get the from type
            Class<?> fromType = value.getClass();

            // Check for trivial cases
            if (toType.isAssignableFrom(fromType)) {
                // coerceValue returns an assignable value as the same object.
                result = coerceValue(value, toType);
            }

            // Numeric types
            else if (isPrimitiveType(fromType) && isPrimitiveType(toType)) {
                result = coerceValue(value, toType);
            }

            // String type conversions
            else if (toType.equals(String.class)) {
                // Convert a character value to a string
                if (fromType.equals(Character.class) || fromType.equals(char.class)) {
                    // This unboxes to a char, so a Character yields a one-character string.
                    result = new String(new char[]{(Character) value});
                }

                // Convert using the toString() method for other supported types
                else {
                    result = value.toString();
                }
            } else if (fromType.equals(String.class) && isPrimitiveType(toType)) {
                // Get the from value as a string
                String stringValue = ((String) value);

                // Get the index for the target type
                int toPrimitiveTypeIndex = getPrimitiveTypeIndex(toType);

                // Validate single character length for strings
                if (toPrimitiveTypeIndex == 5 && stringValue.length() != 1) {
                    // Exactly one character is required. Both "" and "ab" fail here rather than at
                    // charAt.
                    throw new NumberFormatException(String.format(
                            "Cannot convert from %s to char.", stringValue));
                }

                // Validate boolean string values
                if (toPrimitiveTypeIndex == 7
                        && !(stringValue.equals("true") || stringValue.equals("false"))) {
                    // Only the exact lowercase words are accepted, unlike Boolean.valueOf, so
                    // "TRUE" is rejected.
                    throw new NumberFormatException(String.format(
                            "Cannot convert from %s to boolean.", stringValue));
                }

                // Parse the value
                switch (toPrimitiveTypeIndex) {
                    // The valueOf parsers throw NumberFormatException for malformed or
                    // out-of-range text, e.g. "300" for byte.
                    case 0:
                        result = Double.valueOf(stringValue);
                        break;
                    case 1:
                        result = Float.valueOf(stringValue);
                        break;
                    case 2:
                        result = Long.valueOf(stringValue);
                        break;
                    case 3:
                        result = Integer.valueOf(stringValue);
                        break;
                    case 4:
                        result = Short.valueOf(stringValue);
                        break;
                    case 5:
                        result = Character.valueOf(stringValue.charAt(0));
                        break;
                    case 6:
                        result = Byte.valueOf(stringValue);
                        break;
                    case 7:
                        result = Boolean.valueOf(stringValue.equals("true"));
                        break;
                }
            }

            // Enum conversions
            else if (fromType.isEnum() && isPrimitiveType(toType)) {
                // An enum becomes its ordinal, which is then coerced to the target type, so for
                // boolean only the first constant gives false.
                result = coerceValue(((Enum<?>) value).ordinal(), toType);
            } else if (toType.isEnum()) {
                do {
                    // Extract the enum members
                    ArrayList<KeyValuePair<Object, String>> enumMembers = Type
                            .getEnumMembers(toType);

                    // Conversion from primitive value to enum
                    if (isPrimitiveType(fromType)) {
                        // Get the the ordinal value from the object
                        int ordinal = coerceValue(value, int.class);

                        // Is the conversion ok?
                        if (ordinal >= 0 && ordinal <= enumMembers.size() - 1) {
                            // The list position equals the ordinal, so this returns the constant
                            // with that ordinal.
                            result = enumMembers.get(ordinal).getKey();
                        }

                        // Conversion is bad
                        else {
                            // An out-of-range ordinal leaves result null, which is turned into
                            // IllegalArgumentException below.
                            result = null;
                        }

                        // Break out of the matching loop
                        break;
                    }

                    // Conversion from string to enum
                    else if (fromType.equals(String.class)) {
                        // Iterate over the enum members
                        for (KeyValuePair<Object, String> enumMember : enumMembers) {
                            // Test for a match
                            if (enumMember.getValue().equalsIgnoreCase(
                                    (String) value)) {
                                // The first constant in declaration order whose toString()
                                // matches, ignoring case, wins.
                                result = enumMember.getKey();
                                break;
                            }
                        }
                    }

                    // Conversion is bad
                    else {
                        result = null;
                    }
                }
                while (false);
            }

            // Collection or array to array
            else if (List.class.isAssignableFrom(fromType) && toType.isArray()) {
                // Get the source collection
                List<?> sourceCollection = ((List<?>) value);

                // Create a copy of the source collection, stored as an array of the
                // target type
                Object targetArray = Array.newInstance(toType.getComponentType(),
                        sourceCollection.size());

                // Copy the source collection to the target array
                for (int i = 0; i <= sourceCollection.size() - 1; i++) {
                    // Array.set unwraps wrappers into primitive arrays. A null element or an
                    // element of the wrong type in a primitive array makes it throw
                    // IllegalArgumentException.
                    Array.set(targetArray, i, sourceCollection.get(i));
                }

                // Set the result
                result = targetArray;
            }

            // Array to collection
            else if (fromType.isArray() && List.class.isAssignableFrom(toType)) {
                // Assume error converting
                result = null;

                // Create a List implementation
                List<Object> targetList = null;
                try {
                    targetList = (List<Object>) ArrayList.class.newInstance();
                } catch (InstantiationException | IllegalAccessException ex) {
                    ex.printStackTrace();
                }

                // If the list was created, copy elements, otherwise we can't convert
                // the array
                if (targetList != null) {
                    // Copy the elements
                    for (int i = 0; i <= Array.getLength(value) - 1; i++) {
                        targetList.add(Array.get(value, i));
                    }

                    // Set the result
                    result = targetList;
                }
            }

            // If the from value is valid but the result is null, the the conversion
            // probably failed
            if (value != null && result == null) {
                // Every unhandled type combination also ends here, since result starts null.
                throw new IllegalArgumentException(String.format(
                        "Cannot convert from %s to %s.", value, toType.getName()));
            }

            value = result;
        }

        // The cast is unchecked, so a type mismatch shows up at the caller's assignment, not here.
        return (T) value;
    }

    /**
     * Coerces a number from one type to another.
     *
     * @param value  The number to coerce
     * @param toType The target type.
     * @return The converted value.
     * @throws IllegalArgumentException If the value cannot be coerced.
     */
    @SuppressWarnings("unchecked")
    public static <T> T coerceValue(Object value, Class<T> toType) {
        // Test for null values; a null target type leaves the value unchanged
        if (value == null) {
            value = null;
        }

        // Compare the from and to types
        else if (toType != null) {
            // Assume unhandled coercion
            Object result = null;

            // Get the from type
            Class<?> fromType = value.getClass();

            // Check for trivial cases
            if (toType.isAssignableFrom(fromType)) {
                // An assignable value is returned as the same object, with no copy.
                result = value;
            }

            // Coerce primitive value types
            else if (isPrimitiveType(fromType) && isPrimitiveType(toType)) {
                // Get the type indexes to resolve the cast based on numeric type
                // combinations
                int fromIndex = getPrimitiveTypeIndex(fromType);
                int toIndex = getPrimitiveTypeIndex(toType);

                // Generate the switch integer
                int switchIndex = (fromIndex << 3) + toIndex;

                // Switch based on the switch index
                switch (switchIndex) {
                    case 0: // Double to Double
                        result = ((Double) value).doubleValue();
                        break;
                    case 1: // Double to Float
                        result = (float) ((Double) value).doubleValue();
                        break;
                    case 2: // Double to Long
                        result = (long) ((Double) value).doubleValue();
                        break;
                    case 3: // Double to Int
                        result = (int) ((Double) value).doubleValue();
                        break;
                    case 4: // Double to Short
                        // Narrowing from double goes through int first, so large values saturate
                        // and then wrap. For example, 1e10 becomes 2147483647, then (short) -1.
                        result = (short) (int) ((Double) value).doubleValue();
                        break;
                    case 5: // Double to Char
                        result = (char) (int) ((Double) value).doubleValue();
                        break;
                    case 6: // Double to Byte
                        result = (byte) (int) ((Double) value).doubleValue();
                        break;
                    case 7: // Double to Boolean
                        // Any non-zero value, including NaN, is true; only zero is false. The
                        // reverse cases map true to 1 and false to 0.
                        result = ((Double) value).doubleValue() != 0;
                        break;
                    case 8: // Float to Double
                        result = (double) ((Float) value);
                        break;
                    case 9: // Float to Float
                        result = ((Float) value).floatValue();
                        break;
                    case 10: // Float to Long
                        result = (long) ((Float) value).floatValue();
                        break;
                    case 11: // Float to Int
                        result = (int) ((Float) value).floatValue();
                        break;
                    case 12: // Float to Short
                        result = (short) (int) ((Float) value).floatValue();
                        break;
                    case 13: // Float to Char
                        result = (char) (int) ((Float) value).floatValue();
                        break;
                    case 14: // Float to Byte
                        result = (byte) (int) ((Float) value).floatValue();
                        break;
                    case 15: // Float to Boolean
                        result = ((Float) value).floatValue() != 0;
                        break;
                    case 16: // Long to Double
                        result = (double) ((Long) value).longValue();
                        break;
                    case 17: // Long to Float
                        // Longs beyond 2^24 in magnitude can lose low digits as a float.
                        result = (float) ((Long) value).longValue();
                        break;
                    case 18: // Long to Long
                        result = ((Long) value).longValue();
                        break;
                    case 19: // Long to Int
                        result = (int) ((Long) value).longValue();
                        break;
                    case 20: // Long to Short
                        // The long is truncated to int and then to short, keeping only the low 16
                        // bits, so 70000L becomes 4464.
                        result = (short) (int) ((Long) value).longValue();
                        break;
                    case 21: // Long to Char
                        result = (char) (int) ((Long) value).longValue();
                        break;
                    case 22: // Long to Byte
                        result = (byte) (int) ((Long) value).longValue();
                        break;
                    case 23: // Long to Boolean
                        result = ((Long) value).longValue() != 0;
                        break;
                    case 24: // Int to Double
                        result = (double) ((Integer) value).intValue();
                        break;
                    case 25: // Int to Float
                        result = (float) ((Integer) value).intValue();
                        break;
                    case 26: // Int to Long
                        result = (long) ((Integer) value).intValue();
                        break;
                    case 27: // Int to Int
                        result = ((Integer) value).intValue();
                        break;
                    case 28: // Int to Short
                        result = (short) ((Integer) value).intValue();
                        break;
                    case 29: // Int to Char
                        result = (char) ((Integer) value).intValue();
                        break;
                    case 30: // Int to Byte
                        result = (byte) ((Integer) value).intValue();
                        break;
                    case 31: // Int to Boolean
                        result = ((Integer) value).intValue() != 0;
                        break;
                    case 32: // Short to Double
                        result = (double) ((Short) value).shortValue();
                        break;
                    case 33: // Short to Float
                        result = (float) ((Short) value).shortValue();
                        break;
                    case 34: // Short to Long
                        result = (long) ((Short) value).shortValue();
                        break;
                    case 35: // Short to Int
                        result = (int) ((Short) value).shortValue();
                        break;
                    case 36: // Short to Short
                        result = ((Short) value).shortValue();
                        break;
                    case 37: // Short to Char
                        result = (char) ((Short) value).shortValue();
                        break;
                    case 38: // Short to Byte
                        result = (byte) ((Short) value).shortValue();
                        break;
                    case 39: // Short to Boolean
                        result = ((Short) value).shortValue() != 0;
                        break;
                    case 40: // Char to Double
                        result = (double) ((Character) value).charValue();
                        break;
                    case 41: // Char to Float
                        result = (float) ((Character) value).charValue();
                        break;
                    case 42: // Char to Long
                        result = (long) ((Character) value).charValue();
                        break;
                    case 43: // Char to Int
                        result = (int) ((Character) value).charValue();
                        break;
                    case 44: // Char to Short
                        // Chars above 32767 wrap negative, so char 65535 becomes short -1.
                        result = (short) ((Character) value).charValue();
                        break;
                    case 45: // Char to Char
                        result = ((Character) value).charValue();
                        break;
                    case 46: // Char to Byte
                        result = (byte) ((Character) value).charValue();
                        break;
                    case 47: // Char to Boolean
                        result = ((Character) value).charValue() != 0;
                        break;
                    case 48: // Byte to Double
                        result = (double) ((Byte) value).byteValue();
                        break;
                    case 49: // Byte to Float
                        result = (float) ((Byte) value).byteValue();
                        break;
                    case 50: // Byte to Long
                        result = (long) ((Byte) value).byteValue();
                        break;
                    case 51: // Byte to Int
                        result = (int) ((Byte) value).byteValue();
                        break;
                    case 52: // Byte to Short
                        result = (short) ((Byte) value).byteValue();
                        break;
                    case 53: // Byte to Char
                        // The byte is sign-extended before the char cast, so byte -1 becomes char
                        // 65535.
                        result = (char) ((Byte) value).byteValue();
                        break;
                    case 54: // Byte to Byte
                        result = ((Byte) value).byteValue();
                        break;
                    case 55: // Byte to Boolean
                        result = ((Byte) value).byteValue() != 0;
                        break;
                    case 56: // Boolean to Double
                        result = (double) (((Boolean) value).booleanValue() ? 1 : 0);
                        break;
                    case 57: // Boolean to Float
                        result = (float) (((Boolean) value).booleanValue() ? 1 : 0);
                        break;
                    case 58: // Boolean to Long
                        result = (long) (((Boolean) value).booleanValue() ? 1 : 0);
                        break;
                    case 59: // Boolean to Int
                        // The int is autoboxed to Integer, as with every case, so the result is
                        // always a wrapper even when toType is a primitive class.
                        result = ((Boolean) value).booleanValue() ? 1 : 0;
                        break;
                    case 60: // Boolean to Short
                        result = (short) (((Boolean) value).booleanValue() ? 1 : 0);
                        break;
                    case 61: // Boolean to Char
                        result = (char) (((Boolean) value).booleanValue() ? 1 : 0);
                        break;
                    case 62: // Boolean to Byte
                        result = (byte) (((Boolean) value).booleanValue() ? 1 : 0);
                        break;
                    case 63: // Boolean to Boolean
                        result = ((Boolean) value).booleanValue();
                        break;
                    default:
                        result = value;
                        break;
                }
            }

            // If the from value is valid but the result is null, the the coercion
            // probably failed
            if (value != null && result == null) {
                // This is also reached when the types are neither assignable nor both primitive,
                // because result stays null.
                throw new IllegalArgumentException(String.format(
                        "Cannot coerce from %s to %s.", value, toType.getName()));
            }

            // Coerce the value to the target type and set
            value = result;
        }

        // A null value returns null, and a null toType returns the value unchanged.
        return (T) value;
    }

    /**
     * Determines if a primitive type is a number type (excluding chars and
     * booleans).
     *
     * @param primitiveType The type to check.
     * @return True if the type is a number type.
     */
    public static boolean isNumberType(Class<?> primitiveType) {
        int index = getPrimitiveTypeIndex(primitiveType);
        // Index 5 (char), 7 (boolean) and -1 (not primitive) all return false.
        return (index >= 0 && index <= 4) || index == 6;
    }

    /**
     * Determines if a type is a primitive type.
     *
     * @param primitiveType The type to check
     * @return True if the class is a primitive type identified by this method
     * and supported by the utilities in this class.
     */
    public static boolean isPrimitiveType(Class<?> primitiveType) {
        return primitiveTypes.indexOf(primitiveType) >= 0;
    }

    /**
     * Returns the primitive type index given a primitive type.
     *
     * @param primitiveType The primitive type to return the index for.
     * @return The primitive type index.
     */
    public static int getPrimitiveTypeIndex(Class<?> primitiveType) {
        // The result is -1 for a class not in the list.
        int result = primitiveTypes.indexOf(primitiveType);

        // Map indexes greater than or equal to 8 (object types) to their primitive
        // type index
        if (result >= 8) {
            result -= 8;
        }

        return result;
    }

    /**
     * Resolves a primitive type between two types.
     *
     * @param fromType The from type.
     * @param toType   The to type.
     * @return The resulting primitive type index that will be used after
     * applying these numeric types.
     */
    public static int resolvePrimitiveTypeIndex(Class<?> fromType,
                                                Class<?> toType) {
        // Lower indexes are wider types, so the minimum picks the wider one, e.g. int (3) with
        // double (0) gives 0. If either type is not primitive, the result is -1.
        return Math.min(getPrimitiveTypeIndex(fromType),
                getPrimitiveTypeIndex(toType));
    }

    /**
     * Returns a primitive type given a primitive type index.
     *
     * @param primitiveTypeIndex The primitive type index.
     * @return The corresponding primitive type.
     */
    public static Class<?> getPrimitiveType(int primitiveTypeIndex) {
        // Indexes 8..15 return wrapper classes, not primitives.
        return primitiveTypes.get(primitiveTypeIndex);
    }

    /**
     * Substitutes component types into types and arrays of source types.
     *
     * @param type              A type or array.
     * @param componentType     The component type to replace the top component type in
     *                          the source reflection type.
     * @return A type or array bearing the type passed in and with the
     * component type replaced.
     */
    public static Class<?> substituteComponentTypes(Class<?> type,
                                                    Class<?> componentType) {
        Class<?> result;

        // Component type array
        if (type.isArray()) {
            // Substitute the types into sub-arrays, if present
            Class<?> subType = substituteComponentTypes(
                    type.getComponentType(),
                    componentType);

            // Create a result array
            result = Array.newInstance(subType, 0).getClass();
        }

        // Simple type
        else {
            result = componentType;
        }

        return result;
    }
}
