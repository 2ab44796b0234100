package app.util

object MicrosConverter {
    /** Store and ad prices come in micros: 1,990,000 micros is 1.99. */
    fun microsToValue(micros: Long): Double = micros / 1_000_000.0
}
