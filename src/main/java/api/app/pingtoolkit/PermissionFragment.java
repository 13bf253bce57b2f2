/*
 * Shows a dialog that explains why the phone state permission is wanted before the system prompt
 * appears. Allow asks the host activity for READ_PHONE_STATE with request code 2, so the result
 * goes to that activity's onRequestPermissionsResult; Not now only dismisses the dialog.
 */
package api.app.pingtoolkit;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

// Tells why the phone state permission is asked before asking for it (request code 2)
public class PermissionFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Request code 2 is what the host activity's onRequestPermissionsResult must check for in
        // order to pick up the user's answer.
        return new AlertDialog.Builder(requireActivity())
                .setTitle("Phone State Permission")
                .setMessage("Ping Toolkit needs the phone state permission to tell your mobile network type (such as 4G LTE or 5G).")
                .setPositiveButton("Allow", (dialog, which) -> ActivityCompat.requestPermissions(requireActivity(),
                        new String[]{Manifest.permission.READ_PHONE_STATE}, 2))
                .setNegativeButton("Not now", (dialog, which) -> dismiss())
                .create();
    }
}
