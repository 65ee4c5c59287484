/*
 * Fills a subclass's public fields that carry the nested Parameter annotation, taking string
 * values from a map keyed by each annotation's name. load indexes the annotated fields and assigns
 * each supplied value. Unknown keys and failed assignments go to lh methods with messages rebuilt
 * by decodeString. It then throws MappingException naming any required fields left unset, and
 * calls the onLoaded hook only when none are missing. rethrowUnchecked lets load throw that
 * checked exception without a throws clause.
 */
package com.google.ads.mediation;

import com.google.internal.lh;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public abstract class MediationServerParameters {

	/**
	 * Each decodeString call reads a run of deltas from this table, and several call sites also
	 * take their seed or length from entries in it.
	 */
	private static final byte[] encodedData = {119, -15, -18, -55, -18, -11, -3, 13, -8, 14, 2, 69, -82, 15, -12, -3, 18, -12, 83, -78, 0, -3, 12, -5, 2, 79, -76, 5, -9, 1, 11, -4, 8, 46, 27, -18, -11, -3, 13, -8, 14, 2, 69, -82, 15, -12, -3, 18, -12, 83, -78, 0, -3, 12, -5, 2, 71, -74, 75, 10, -76, 5, -9, 1, 11, -4, 8, 46, 27, -32, 80, -82, 15, -12, -3, 18, -12, 83, -78, 0, -3, 12, -5, 2, -4, 84, -69, -2, 5, -6, 9, -14, 84, -67, 0, -14, 16, 3, -16, 16, 2, 55, 15, -51, -26, 80, -82, -1, 6, 1, -1, 14, -13, 1, 84, -83, 13, 0, -9, 84, -76, 9, -13, 1, 19, -5, 3, 70, -68, -3, -10, 13, 4, -12, 83, -64, -2, 1, 69, -64, 66, -69, -2, 5, -6, 9, 69, -86, 15, -10, 13, 73, -83, 13, 4, 70, -31, -15, -16, -16, 18, -11, 9, -14, 16, -12, 83, -64, -12, 1, 0, -4, 20, -18, 12, -5, 2, 67, 13, -78, -2, 83, -78, -6, 18, -12, 1, 10, 6, 0, 70, -83, 13, 4, 70, -75, -2, 15, -2, 61, 0, 10, -76, 9, -14, 13, -6, 12, 55, 3, -66, -11, -5, 10, 9, 69, -77, 0, -4, 85, -65, -2, 70, -82, 15, -14, 59, 27, -40, -34, 1, 8, -1, 7, -10, 77, -32, -33, 1, -1, -13, 1, -24, 10, -18, 9, 12, 3, -16, 16, 2, 69, -82, 15, -12, -3, 18, -12, 83, -78, 0, -3, 12, -5, 2, 53, 27, -28, 30, -1, 3, -66, -11, -5, 10, 9, 69, -77, 0, -4, 85, -65, -2, 70, -82, 15, -14, 59, 27, -33, -30, -2, 69, -51, -36, 10, 12, -17, -12, -3, 18, -12, 83, -78, 0, -3, 12, -5, 2, 79, -1, 13};
	/**
	 * Not final; the call sites use seedBase + 1 as a seed.
	 */
	private static int seedBase = 49;

	// Rebuilds a string from encodedData, each character derived from the previous one and a stored delta.
	private static String decodeString(int seed, int length, int offset) {
		// position is incremented before each use, so deltas are read from offset + 5 onward. The
		// output has length + 1 bytes: the first is seed + 32, and each later one is the previous
		// minus the delta plus 1. Example: length 2 writes three bytes using the deltas at offset
		// + 5 and offset + 6.
		int position = offset + 4;
		int current = seed + 32;
		byte[] buffer = new byte[length + 1];
		for (int index = 0; ; index++) {
			position++;
			buffer[index] = (byte) current;
			if (index == length) {
				break;
			}
			current = current - encodedData[position] + 1;
		}
		// The String(byte[], int hibyte) constructor with hibyte 0 maps each byte to a char with
		// that low byte and a zero high byte; intern returns the pooled instance.
		return new String(buffer, 0).intern();
	}

	public void load(Map<String, String> parameters) {
		Map<String, Field> fieldMap = new HashMap<String, Field>();
		// getFields returns only public fields, including inherited ones, so non-public annotated
		// fields are never filled.
		Field[] fields = getClass().getFields();
		for (Field f : fields) {
			Parameter p = f.getAnnotation(Parameter.class);
			if (p != null) {
				// If two fields share a name(), only the one the array lists later stays in the
				// map.
				fieldMap.put(p.name(), f);
			}
		}

		// Loading continues even with no annotated fields, so every supplied key is then treated
		// as unknown.
		if (fieldMap.isEmpty()) {
			lh.ˏ(decodeString((byte) encodedData[33], 140, (short) -encodedData[135]));
		}

		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			// Removing the field marks it as supplied, so whatever is left in fieldMap afterwards
			// was never given a value.
			Field field = fieldMap.remove(entry.getKey());
			if (field == null) {
				byte seed = (byte) encodedData[10];
				short length = (short) encodedData[20];
				lh.ॱ(decodeString((byte) encodedData[265], 25, 237) + entry.getKey()
						+ decodeString((byte) encodedData[20], (short) encodedData[97], 262) + entry.getValue()
						+ decodeString(seed, length, (short) (length | 0xed)));
				// An unknown key is reported and skipped rather than failing the load.
				continue;
			}
			try {
				// Only a field that accepts a String can be set; any other type raises
				// IllegalArgumentException, which is reported, and the field still counts as
				// supplied.
				field.set(this, entry.getValue());
			} catch (IllegalAccessException x) {
				lh.ˏ(decodeString((byte) -encodedData[103], (short) encodedData[9], 292) + entry.getKey()
						+ decodeString((byte) encodedData[10], (short) -encodedData[237], 204));
			} catch (IllegalArgumentException x) {
				lh.ˏ(decodeString((byte) -encodedData[103], (short) encodedData[9], 292) + entry.getKey()
						+ decodeString((byte) encodedData[10], (short) encodedData[34], 265));
			}
		}

		// Collects the names of required parameters that were not supplied.
		StringBuilder result = new StringBuilder();
		for (Field field : fieldMap.values()) {
			if (field.getAnnotation(Parameter.class).required()) {
				lh.ˏ(decodeString((byte) (seedBase + 1), (short) -encodedData[156], (short) encodedData[107])
						+ field.getAnnotation(Parameter.class).name());
				if (result.length() > 0) {
					result.append(decodeString((byte) encodedData[22], (short) encodedData[29], 306));
				}
				result.append(field.getAnnotation(Parameter.class).name());
			}
		}

		if (result.length() > 0) {
			// The missing names are joined with the separator decoded above. The exception goes
			// through rethrowUnchecked, so callers get a MappingException although load declares
			// none.
			throw rethrowUnchecked(new MappingException(
					decodeString((byte) (seedBase + 1), (short) -encodedData[229], (short) encodedData[268])
							+ result.toString()));
		}
		// Reached only when no required field is missing; optional fields left unset keep their
		// previous values.
		onLoaded();
	}

	protected void onLoaded() {
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased, so the
		// original throwable propagates unchanged.
		throw (T) thrown;
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.FIELD})
	protected @interface Parameter {
		// When required is omitted it defaults to true, so an annotated field must be supplied or
		// load throws.
		boolean required() default true;

		String name();
	}

	public static final class MappingException extends Exception {
		public MappingException(String message) {
			super(message);
		}
	}
}
