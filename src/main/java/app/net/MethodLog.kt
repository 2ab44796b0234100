package app.net

/**
 * Log statement for Http method type like GET/POST
 */
class MethodLog(val method: String) : () -> String { override fun invoke() = "Http : Method : $method" }
