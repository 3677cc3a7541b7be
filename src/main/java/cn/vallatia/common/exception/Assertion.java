/*
 * Throws a bare AssertionError whenever the condition passed in is false.
 */
package cn.vallatia.common.exception;

public class Assertion {
    public static void assertThat(boolean isTrue) throws AssertionError {
        if (!isTrue) {
            throw new AssertionError();
        }
    }
}
