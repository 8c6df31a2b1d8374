package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import kk.gallery.R;

/**
 * Holds the views of the main screen with its drawer: the drawer layout (the root), the included
 * list screen and the navigation view; none is null after bind.
 */
public final class NavDrawerBinding {
    private final DrawerLayout rootView;
    public final DrawerLayout drawerLayout;
    public final ListWithToolbarBinding includedContent;
    public final NavigationView navigationView;

    private NavDrawerBinding(DrawerLayout rootView, DrawerLayout drawerLayout,
            ListWithToolbarBinding includedContent, NavigationView navigationView) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.includedContent = includedContent;
        this.navigationView = navigationView;
    }

    public DrawerLayout getRoot() {
        return this.rootView;
    }

    // Looks up every child view; the first one missing is reported by its resource name.
    public static NavDrawerBinding bind(View view) {
        // The drawer layout is the root itself.
        DrawerLayout drawerLayout = (DrawerLayout) view;
        // The cast above runs first, so a root of the wrong class throws ClassCastException before
        // any missing view is reported.
        int id = R.id.includedContent;
        View includedView = ViewBindings.findChildViewById(view, id);
        if (includedView != null) {
            // The include is bound as its own layout; a child missing inside it throws from that
            // bind, naming the child's ID.
            ListWithToolbarBinding includedContent = ListWithToolbarBinding.bind(includedView);
            id = R.id.navigationView;
            NavigationView navigationView = (NavigationView) ViewBindings.findChildViewById(view, id);
            if (navigationView != null) {
                // rootView and drawerLayout are the same object.
                return new NavDrawerBinding((DrawerLayout) view, drawerLayout, includedContent, navigationView);
            }
        }
        // Only the include or navigation view IDs reach this message; misses inside the include
        // throw earlier.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static NavDrawerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NavDrawerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nav_drawer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
