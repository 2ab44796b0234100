/*
 * Supplies the exception's message as log text, or fixed text when it is null.
 */
package app.stats

import java.io.IOException

internal class ConfigFailureMessage(private val exception: IOException) : () -> String {
  override fun invoke(): String {
    return exception.message ?: "generateConfigRequest onFailure: exception"
  }
}
