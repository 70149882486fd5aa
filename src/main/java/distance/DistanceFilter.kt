/*
 * Names the distance filter presets; only a default preset exists.
 */
package distance

object DistanceFilter {
    enum class Preset { DEFAULT }
}
