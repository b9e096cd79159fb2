// Stand-in for Butter Knife under the short name the app calls (ButterKnife.a, bind): sets each
// @BindView field of the activity to findViewById(id), by reflection.
package butterknife;

import android.app.Activity;

import java.lang.reflect.Field;

public final class ButterKnife {

    private ButterKnife() {
    }

    public static void a(Activity target) {
        for (Class<?> type = target.getClass(); type != Activity.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind != null) {
                    field.setAccessible(true);
                    try {
                        // A view that is not found leaves the field null here, while Butter
                        // Knife's generated binding throws for a required view.
                        field.set(target, target.findViewById(bind.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
