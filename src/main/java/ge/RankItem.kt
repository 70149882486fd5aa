package ge

data class RankItem(val name: String?)
