package currency

import java.util.Currency

/**
 * The ISO 4217 currency codes that custom revenue accepts.
 */
val currencies: Set<String> = Currency.getAvailableCurrencies().map { it.currencyCode }.toSet()
