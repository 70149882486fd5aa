/*
 * Holds a city's numeric id and its optional name.
 */
package city

data class City(val id: Int, val name: String?)
