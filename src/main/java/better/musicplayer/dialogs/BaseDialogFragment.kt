package better.musicplayer.dialogs

import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialog fragments (playlist, delete and hide dialogs): each builds its dialog
 * in onCreateDialog from its arguments.
 */
open class BaseDialogFragment : DialogFragment()
