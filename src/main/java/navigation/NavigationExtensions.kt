/*
 * Helpers around a fragment's NavController. They also pass results between back stack entries
 * through their saved state handles: a screen sets a value on the previous entry before going
 * back, and the earlier screen observes or removes it on its own current entry.
 */
package navigation

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.findNavController

/**
 * Yields null when the fragment has no NavController or another destination is current.
 */
fun findNavControllerSafely(fragment: Fragment, destinationId: Int): NavController? =
    runCatching { fragment.findNavController() }.getOrNull()?.takeIf { it.currentDestination?.id == destinationId }

fun currentDestination(fragment: Fragment): NavDestination? = fragment.findNavController().currentDestination

fun destinationLabel(destination: NavDestination): String? = destination.label?.toString()

fun navigateBack(controller: NavController) = controller.navigateUp()

fun <T> Fragment.getNavigationResult(key: String): LiveData<T>? =
    findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData(key)

fun Fragment.removeNavigationResult(key: String) {
    findNavController().currentBackStackEntry?.savedStateHandle?.remove<Any>(key)
}

fun Fragment.setNavigationResult(key: String, value: Any?) {
    findNavController().previousBackStackEntry?.savedStateHandle?.set(key, value)
}
