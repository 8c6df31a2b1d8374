package kk.gallery;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import app.ui.binding.CardDetailBinding;
import app.ui.binding.NavDrawerBinding;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issues 3 and 5 (resources, bindings): every view binding inflates its own layout under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    private static final String[] BINDINGS = {
        "app.ui.binding.CardDetailBinding", "app.ui.binding.CardItemBinding", "app.ui.binding.CropBinding",
        "app.ui.binding.DetailBinding", "app.ui.binding.HomeBinding", "app.ui.binding.ImageViewerBinding",
        "app.ui.binding.ItemBinding", "app.ui.binding.ListWithToolbarBinding", "app.ui.binding.NavDrawerBinding",
        "app.ui.binding.PhotoPageBinding", "app.ui.binding.ProgressItemBinding", "app.ui.binding.RecyclerFooterBinding",
        "app.ui.binding.RecyclerListBinding", "app.ui.binding.RecyclerListBinding2", "app.ui.binding.SquareImagesBinding",
        "app.ui.binding.TextRowBinding", "app.ui.binding.TwoLineItemBinding", "app.ui.binding.VideoItemBinding",
        "com.midatec.videoplayer.databinding.NoControlVideoPlayerViewBinding",
        "com.midatec.videoplayer.databinding.SizeVideoPlayerViewBinding",
        "com.midatec.videoplayer.databinding.VideoPlayerViewBinding",
    };

    @Test // Each binding's inflate(inflater, parent, true) (CardDetailBinding: bind on the drawer header) finds every view.
    public void everyBindingInflatesItsOwnLayout() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        for (String name : BINDINGS) {
            Class<?> cls = Class.forName(name);
            Object binding;
            View root;
            if (cls == CardDetailBinding.class) {
                // The drawer header has no inflate of its own: BaseDrawerActivity binds it.
                root = NavDrawerBinding.inflate(inflater).navigationView.getHeaderView(0);
                binding = CardDetailBinding.bind(root);
            } else {
                FrameLayout parent = new FrameLayout(inflater.getContext());
                binding = cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                        .invoke(null, inflater, parent, true);
                root = parent.getChildAt(0);
            }
            assertSame(name, root, cls.getMethod("getRoot").invoke(binding));
            for (Field field : cls.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    assertNotNull(name + "." + field.getName(), field.get(binding));
                }
            }
        }
    }
}
