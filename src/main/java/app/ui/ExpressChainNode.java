package app.ui;

import android.app.Activity;
import android.widget.FrameLayout;

import app.ads.ExpressCallback;
import app.ads2.AdChainLink;

import od.l_2;
import od.m_2;

/**
 * A link in an AdChainLink chain, labelled by an optional name.
 */
public abstract class ExpressChainNode extends AdChainLink<app.ui.ExpressChainNode> {
	/**
	 * The name may be null and is kept as given.
	 */
	public ExpressChainNode(@m_2 String name) {
		this.name = name;
	}
	
	@m_2
	public final String getName() { return name; }
	
	public abstract void bind(@l_2 Activity act, @l_2 FrameLayout container, @l_2 ExpressCallback callback,
			boolean isPreload, boolean tryShow, @l_2 String slotId);
	
	@m_2 public final String name;
}
