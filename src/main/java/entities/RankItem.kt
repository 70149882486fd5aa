/*
 * Holds the optional name of one rank entry.
 */
package entities

data class RankItem(val name: String?)
