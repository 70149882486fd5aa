/*
 * Gives dialog fragments a shared base type that adds no behaviour.
 */
package base

import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment()
