/*
 * Static shortcuts used across the code: null-safe unboxing, equality and emptiness checks, number
 * parsing that yields null, a default or an absent Optional instead of throwing, assertion and
 * exception factories, and wrappers that let lambdas throw checked exceptions. The throwing
 * helpers such as fail and notImplemented are declared to return T, so callers can write return
 * fail(...) in any method, yet they never return normally. Shared state is limited to constants
 * and one Random instance.
 */
package com.calravel.commons.lang;

import com.annimon.stream.function.ThrowableFunction;
import com.annimon.stream.function.ThrowableSupplier;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.calravel.commons.func.Function;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * The class contains utility methods and shortcut methods for typical programming tasks.
 */
public final class LangUtils {
  public static final String MIMETYPE_TEXT_HTML = "text/html";
  public static final String UTF_8 = "UTF-8";

  /**
   * One Random instance shared by every caller in the process.
   */
  public static final Random RNG = new Random();
  public static final String WHAT_A_TERRIBLE_FAILURE = "What a terrible failure!";

  /**
   * Converts counts to bytes by shifting: KB(4) = 4 << 10 = 4096, MB(3) = 3 << 20 = 3145728, while
   * MB(2048) leaves the int range and wraps to a negative value.
   */
  final public static class units {
    public static int KB(int x) {
      return x << 10;
    }

    public static int MB(int x) {
      return x << 20;
    }
  }

  /**
   * Two nulls are equal, a null never equals a non-null, and otherwise o1.equals decides.
   */
  public static boolean equals(Object o1, Object o2) {
    if (o1 == null) {
      return o2 == null;
    } else
      return o1.equals(o2);
  }

  /** Returned value for null input is false. */
  public static boolean booleanValue(Boolean b) {
    return b != null && b;
  }

  /**
   * Null unboxes to 0; longValue and floatValue below follow the same rule.
   */
  public static int intValue(Integer b) {
    return b != null ? b : 0;
  }

  public static long longValue(Long l) {
    return l != null ? l : 0;
  }

  /**
   * Same as longValue, but a null gives the caller's default instead of 0.
   */
  public static long longValue(Long l, long defaultValue) {
    return l != null ? l : defaultValue;
  }

  public static float floatValue(Float f) {
    return f != null ? f : 0;
  }

  /**
   * Null or malformed text throws NumberFormatException.
   */
  public static Integer parseInteger(String i) {
    return Integer.parseInt(i);
  }

  /**
   * Long.parseLong(null) also throws NumberFormatException, so null input, bad text and
   * out-of-range values all return null.
   */
  public static Long parseLongQuietly(String l) {
    try {
      return Long.parseLong(l);
    } catch (NumberFormatException e) {
      return null;
    }
  }
  
  /**
   * Returns value of the string. null for null or invalid input.
   */
  public static Integer parseIntegerQuietly(String i) {
    if (i == null) return null;
    try {
      return Integer.parseInt(i);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * Null, malformed or out-of-range text gives defaultValue: parseIntQuietly("12a", 5) returns 5.
   */
  public static int parseIntQuietly(String i, int defaultValue) {
    try {
      return Integer.parseInt(i);
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /**
   * Parses base 16 with no prefix: "ff" gives 255, while "0xff" and "ffffffff" (above
   * Integer.MAX_VALUE) give absent.
   */
  public static Optional<Integer> parseHexIntegerQuietly(String i) {
    try {
      return Optional.of(Integer.parseInt(i, 16));
    } catch (NumberFormatException e) {
      return Optional.absent();
    }
  }

  public static Optional<Long> parseHexLongQuietly(String i) {
    try {
      return Optional.of(Long.parseLong(i, 16));
    } catch (NumberFormatException e) {
      return Optional.absent();
    }
  }

  /**
   * Returns string representation of the given double ignoring zeros.
   * Example: 100.0 returns "100", 100.1234 returns "100.1234"
   * 
   * @param value Double value
   * @return String
   */
  public static String toStringTrimZeros(double value) {
    // Whole values, including infinities, print through "%.0f" with no fraction, so 1e20 prints
    // all twenty-one digits instead of 1.0E20. NaN fails the comparison and goes to
    // Double.toString.
    if (value == Math.floor(value))
      return String.format("%.0f", value);
    else
      return Double.toString(value);
  }

  /**
   * Returns string representation of the given float ignoring zeros.
   * Example: 100.0f returns "100", 100.1f returns "100.1"
   * 
   * @param value Float value
   * @return String
   */
  public static String toStringTrimZeros(float value) {
    // The float is widened to double for floor and formatting, and a fractional value still prints
    // through Float.toString.
    if (value == Math.floor(value))
      return String.format("%.0f", value);
    else
      return Float.toString(value);
  }

  /**
   * Throws AssertionError exception if assertion is false.
   * @param assertion An assertion
   * @param message An error message.
   */
  public static void assertion(boolean assertion, String message) {
    if (!assertion) {
      throw new AssertionError(message);
    }
  }

  /**
   * The message is formatted only when the assertion fails.
   */
  public static void assertion(boolean assertion, String format, Object... args) {
    if (!assertion) {
      throw new AssertionError(String.format(format, args));
    }
  }

  /**
   * A failed check throws IllegalArgumentException, unlike assertion, which throws AssertionError.
   */
  public static void require(boolean check, String message) {
    if (!check) throw new IllegalArgumentException(message);
  }

  /**
   * Creates ApplicationErrorException exception with the given message and cause.
   * 
   * @param message An error message.
   * @return The created exception.
   */
  public static ApplicationErrorException error(String message, Throwable t) {
    return new ApplicationErrorException(message, t);
  }

  @Deprecated
  public static ApplicationErrorException error(String message) {
    return new ApplicationErrorException(message);
  }

  /**
   * Wraps the cause under the fixed WHAT_A_TERRIBLE_FAILURE message.
   */
  public static ApplicationErrorException wtf(Throwable t) {
    return new ApplicationErrorException(WHAT_A_TERRIBLE_FAILURE, t);
  }

  public static ApplicationErrorException wtf() {
    return new ApplicationErrorException(WHAT_A_TERRIBLE_FAILURE);
  }

  /**
   * Creates ApplicationErrorException exception with the given message.
   * 
   * @param message An error message.
   * @return The created exception.
   */
  public static ApplicationErrorException wtf(String message) {
    return new ApplicationErrorException(message);
  }

  /**
   * Unchecked exception; the no-argument constructor uses the message "Not implemented".
   */
  public static class NotImplementedException extends RuntimeException {
    public NotImplementedException(String message) {
      super(message);
    }
    public NotImplementedException() {
      this("Not implemented");
    }
  }

  @Deprecated
  public static <T> T error() {
    throw error("error() was called!");
  }

  /**
   * Throws an ApplicationErrorException with no cause.
   */
  public static <T> T fail(String message) {
    throw error(message);
  }

  public static <T> T notImplemented() {
    throw new NotImplementedException();
  }

  public static <T> T notImplemented(String message) {
    throw new NotImplementedException(message);
  }

  /**
   * In each isEmpty and isNotEmpty overload, null counts as empty for strings, collections, arrays
   * and maps.
   */
  public static boolean isEmpty(CharSequence sequence) {
    return sequence == null || sequence.length() == 0;
  }

  public static boolean isNotEmpty(CharSequence sequence) {
    return sequence != null && sequence.length() > 0;
  }

  public static boolean isEmpty(Collection<?> s) {
    return s == null || s.isEmpty();
  }

  public static boolean isNotEmpty(Collection<?> s) {
    return !isEmpty(s);
  }
  
  public static <T> boolean isEmpty(T[] a) {
    return (a == null) || (a.length == 0);
  }

  public static <T> boolean isNotEmpty(T[] a) {
    return !isEmpty(a);
  }
  
  public static <T> boolean isEmpty(int[] a) {
    return (a == null) || (a.length == 0);
  }

  public static <T> boolean isNotEmpty(int[] a) {
    return !isEmpty(a);
  }
  
  public static <T> boolean isEmpty(long[] a) {
    return (a == null) || (a.length == 0);
  }

  public static <T> boolean isNotEmpty(long[] a) {
    return !isEmpty(a);
  }

  /**
   * Private, so callers outside this class can test maps only through isNotEmpty.
   */
  private static boolean isEmpty(Map<?, ?> m) {
    return m == null || m.isEmpty();
  }

  public static boolean isNotEmpty(Map<?, ?> m) {
    return m != null && !m.isEmpty();
  }

  /**
   * Allocates an array of runtime class c with list.size() slots, so toArray fills it in place and
   * its component type is c rather than Object.
   */
  public static <T> T[] toArray(Class<T> c, List<T> list) {
    //noinspection unchecked
    return list.toArray((T[]) Array.newInstance(c, list.size()));
  }

  /**
   * Null becomes the shared immutable empty list, and a non-null list is returned as is.
   */
  public static <T> List<T> listOrEmpty(List<T> list) {
    //noinspection unchecked
    return check(list, (List<T>) Collections.EMPTY_LIST);
  }

  /**
   * The supplier runs only when value is null, and a null from it throws NullPointerException with
   * the given message.
   */
  public static <T> T check(T value, Supplier<T> defaultValue) {
    if (value == null) {
      return Objects.requireNonNull(defaultValue.get(), "Supplier of default value returned null");
    } else
      return value;
  }

  /**
   * Guava's memoize calls supplier on the first get() only and returns that cached result on every
   * later call, across threads.
   */
  public static <T> Supplier<T> lazy(Supplier<T> supplier) {
    return Suppliers.memoize(supplier);
  }

  // Rethrows a checked exception without declaring it, relying on generic type erasure
  public static <T extends Throwable, R> R throwUnchecked(Throwable e) throws T {
    throw (T)e;
  }

  /**
   * Ignores s and always returns true.
   */
  public static boolean thesis(String s) {
    return true;
  }

  /**
   * The returned supplier rethrows any exception from fn, checked or not, as the same object
   * through throwUnchecked, so nothing is wrapped.
   */
  public static <T> com.annimon.stream.function.Supplier<T> uncheck(ThrowableSupplier<? extends T, ? extends Exception> fn) {
    //noinspection CodeBlock2Expr
    return () -> {
      try {
        return fn.get();
      } catch (Exception e) {
        return throwUnchecked(e);
      }
    };
  }

  /**
   * RuntimeException is rethrown directly, and any other Throwable goes through throwUnchecked, so
   * the original object propagates undeclared.
   */
  public static <T, R> Function<T, R> uncheck(ThrowableFunction<T, R, ?> fn) {
    //noinspection CodeBlock2Expr
    return (T t) -> {
      try {
        return fn.apply(t);
      } catch (RuntimeException e) {
        throw e;
      } catch (Throwable e) {
        return throwUnchecked(e);
      }
    };
  }

  /**
   * Runs fn at once instead of returning a wrapper, and failures propagate as they do in uncheck.
   */
  public static <T> T tryIt(ThrowableSupplier<? extends T, ? extends Exception> fn) {
    try {
      return fn.get();
    } catch (Exception e) {
      return throwUnchecked(e);
    }
  }

  /**
   * Null becomes an empty list; otherwise the result is a read-only view, so later changes to xs
   * show through it.
   */
  public static <T> List<T> immutable(List<T> xs) {
    return xs != null ? Collections.unmodifiableList(xs) : Collections.emptyList();
  }

  /**
   * Locale.ENGLISH makes the mapping independent of the default locale, so "title" gives "TITLE"
   * even under Turkish rules, which would produce a dotted capital I. A null s throws
   * NullPointerException.
   */
  public static String toUpperCase(String s) {
    return s.toUpperCase(Locale.ENGLISH);
  }

  public static String toLowerCase(String s) {
    return s.toLowerCase(Locale.ENGLISH);
  }

  /**
   * Plain null fallback; defaultValue may itself be null.
   */
  public static <T> T check(T value, T defaultValue) {
    return (value != null) ? value : defaultValue;
  }

  public static int compare(int i1, int i2) {
    if (i1 < i2) return -1;
    else if (i1 == i2) return 0;
    else return 1;
  }

  /**
   * Unchecked exception created by error and wtf and thrown by fail.
   */
  public static class ApplicationErrorException extends RuntimeException {
    public ApplicationErrorException(String message) {
      super(message);
    }

    public ApplicationErrorException(String message, Throwable t) {
      super(message, t);
    }
  }
}
