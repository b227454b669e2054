/*
 * An abstract link in an AdChainLink chain typed by its own class. It keeps a nullable name fixed
 * at construction, and subclasses implement bind, which receives an activity, a container, a
 * callback, preload and show flags, and a slot id.
 */
package app.ui;

import android.app.Activity;
import android.widget.FrameLayout;

import app.ads.ExpressCallback;
import app.ads2.AdChainLink;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ExpressChainNode extends AdChainLink<app.ui.ExpressChainNode> {
	public ExpressChainNode(@Nullable String name) {
		this.name = name;
	}
	
	@Nullable
	public final String getName() { return name; }
	
	public abstract void bind(@NotNull Activity act, @NotNull FrameLayout container, @NotNull ExpressCallback callback,
			boolean isPreload, boolean tryShow, @NotNull String slotId);
	
	@Nullable public final String name;
}
