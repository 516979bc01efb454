package unnamed;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Asks for one runtime permission and tells whether it was granted. Must be built before the
 * activity starts (a field of the activity), as the result registry requires.
 */
public class PermissionRequest {
    private final ActivityResultLauncher<String> launcher;
    private String permission;
    private ValueConsumer<Boolean> consumer;

    public PermissionRequest(ComponentActivity activity) {
        // Registered once, here; the answer goes to whichever consumer the last subscribe set.
        launcher = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            if (consumer != null) {
                consumer.accept(granted);
            }
        });
    }

    public PermissionRequest request(String permission) {
        this.permission = permission;
        return this;
    }

    /**
     * A permission held already is answered true without asking the user.
     */
    public void subscribe(ValueConsumer<Boolean> consumer) {
        // Set before launching so the answer reaches it; a second subscribe before the answer
        // replaces it.
        this.consumer = consumer;
        // request must have been called first to set the permission.
        launcher.launch(permission);
    }
}
