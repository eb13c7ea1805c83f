/*
 * Checks email validity for well-formed, blank and null input, and the lengthAtLeast predicate.
 */
package app.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextValidationTest {

    @Test
    fun emailMustBeNonBlankAndWellFormed() {
        assertTrue("jane@example.com".isValidEmail())
        assertFalse("jane@".isValidEmail())
        assertFalse("  ".isValidEmail())
        assertFalse((null as CharSequence?).isValidEmail())
    }

    @Test
    fun lengthAtLeastRejectsBlankTextOfAnyLength() {
        // lengthAtLeast returns a predicate that is then called on the text. The four blanks below
        // fail although they are longer than three.
        val atLeastThree = lengthAtLeast(3)

        assertTrue("abc".atLeastThree())
        assertFalse("ab".atLeastThree())
        assertFalse("    ".atLeastThree())
    }
}
