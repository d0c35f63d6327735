/*
 * Runs one MDI container window on SWT: an MDIShell holding an MDIDesktop, where child frames live
 * as internal shells, plus a status bar panel and a tool bar and menu bar that callers swap in.
 * getInstance creates the container on first use and registers it with Application cleanup.
 * cleanup disposes the shell and clears the instance, so a later getInstance builds a new one.
 * Child frames must be registered through addFrame so that shell and desktop events can be routed
 * back to them, and so that incModal and decModal can disable and restore them around modal
 * frames. Resizing the shell moves the status bar.
 */
package com.genexus.uifactory.swt;

import com.genexus.Application;
import com.genexus.ICleanedup;
import com.genexus.PrivateUtilities;
import com.genexus.platform.NativeFunctions;
import com.genexus.uifactory.IComponent;
import com.genexus.uifactory.IMDIFrame;
import com.genexus.uifactory.IMenuBar;
import com.genexus.uifactory.IPanel;
import com.genexus.uifactory.IToolBar;
import com.genexus.uifactory.UIFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eadfrith.swt.events.MDIDesktopEvent;
import org.eadfrith.swt.events.MDIDesktopListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.InternalShell;
import org.eclipse.swt.widgets.MDIDesktop;
import org.eclipse.swt.widgets.MDIShell;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

public class SWTMDIFrame implements IMDIFrame, ShellListener, MDIDesktopListener, ICleanedup, ControlListener
{
	public MDIShell      mdiShell; //mdi container
	protected MDIDesktop mdiDesktop;
	/**
	 * Keyed by child frame; holds each frame's ChildFrameProps. listWindows, switchWindow and the
	 * modal counters enumerate it, so their order is Hashtable order, not registration order.
	 */
	private Hashtable framesProps = new Hashtable();
	/**
	 * Maps each child frame's shell to its frame so getFrame can resolve the shell carried by an
	 * event.
	 */
	private Hashtable shellToFrameMapping = new Hashtable();
	private Image bitmapImage;
	/**
	 * Fallback tool bar. setToolBar reinstalls it when the shell has no tool bar or a disposed
	 * one, and cleanup puts it back before disposing the shell.
	 */
	public ToolBar hackToolBar;
	private IPanel statusBarPanel;
	private boolean hasTitle = false;
	/**
	 * Shared container returned by getInstance; cleanup sets it back to null.
	 */
	protected static SWTMDIFrame instance = null;
	/**
	 * Height in pixels given to tool bars placed on the shell.
	 */
	private static int toolbarSize = 24;
	private IToolBar currentToolBar;
	private IMenuBar currentMenuBar;
	private boolean closeDisabled = false;
	MDICanvas bitmap = null;
	Image image;
	int type;

	/**
	 * The shell is filled to the primary monitor's client area and opened minimized, with the
	 * fallback tool bar at zero width. The frame listens to the shell, to shell resizes and to the
	 * desktop.
	 */
	public SWTMDIFrame()
	{
        Display display = SWTUIFactory.getDisplay();

		mdiShell = new MDIShell(display, SWT.TITLE | SWT.MAX | SWT.CLOSE | SWT.MIN | SWT.RESIZE);
		mdiDesktop = new MDIDesktop(mdiShell, SWT.H_SCROLL | SWT.V_SCROLL);

		mdiShell.setText("GeneXus");
		mdiShell.setBounds(display.getPrimaryMonitor().getClientArea());

		hackToolBar = new ToolBar(mdiShell, SWT.FLAT);
		mdiShell.setToolBar(hackToolBar);
		hackToolBar.setSize(0, toolbarSize);

		mdiShell.setEnabled(true);
		mdiShell.addShellListener(this);
		mdiShell.setMinimized(true);
		mdiShell.open();
		mdiShell.setResizeListener(this);
		mdiDesktop.addDesktopListener(this);
		Application.addCleanup(this);
	}


	protected MDIDesktop getMDIDesktop()
	{
		return mdiDesktop;
	}



    public Shell getUIPeer()
    {
       return mdiShell;
    }
    
    public void setVisible(boolean value)
    {
      mdiShell.setVisible(value);
    }

	public boolean getVisible(){
		return mdiShell.getVisible();
	}

	/**
	 * Only the first panel passed is kept as statusBarPanel, but every call initializes p on the
	 * shell and sets a 22-pixel status bar height.
	 */
	public void initializeStatusBar(SWTPanel p)
	{
      if (statusBarPanel == null)
         statusBarPanel = p;

        p.initialize(mdiShell);
        mdiShell.setStatusBarHeight(22);

		if ((p != null) && (mdiShell.getMaximized()))
		{
			// Redraw and native window updates stay suspended while the shell is resized, so the
			// intermediate sizes are never painted; both are released after the final setBounds.
			mdiShell.setRedraw(false);

            NativeFunctions.getInstance().lockWindowUpdate(SWTUtil.getHandle(mdiShell));
			mdiShell.setSize(mdiShell.getSize());
			mdiShell.setLocation(0, 0);

			// Toggle maximized state so the layout picks up the status bar
			mdiShell.setMaximized(false);
			mdiShell.setMaximized(true);
			mdiShell.setBounds(0, 0, mdiShell.getSize().x, mdiShell.getSize().y);

            NativeFunctions.getInstance().lockWindowUpdate(0);
			mdiShell.setRedraw(true);
		}
	}
	
	/**
	 * Lays the status bar 22 pixels high across the full shell width, with its top at the shell
	 * height minus 22 minus the bars above it. For a 600-pixel shell with a 30-pixel tool bar and
	 * a menu bar: 600-22-30-23=525. With a menu bar but no tool bar: 600-22-24-23=531. With
	 * neither: 600-22-27=551. Nothing happens until a status bar has been initialized.
	 */
	public void resizeStatusBar(IPanel panel, IToolBar toolBar,
								IMenuBar menuBar)
	{
		IComponent statusBarPanel = this.statusBarPanel;
		if (statusBarPanel != null)
		{
			int statusBarTop = mdiShell.getBounds().height - 22;
			if((toolBar == null) && (menuBar == null))
			{
				statusBarTop -= 27;
			}
			else
			{
				if (toolBar != null)
				{
					statusBarTop -= ((Composite)toolBar.getUIPeer()).getBounds().height;
					
				}
				else
				{
					statusBarTop -= 24;
				}
					
				if (menuBar != null)
					statusBarTop -= 23;
			}
			
			
			statusBarPanel.setBounds(0, statusBarTop,
									 (mdiShell.getBounds().width - 0),
									 22);
		}
	}

	public void setEnabled(boolean value)
	{
	}
    public boolean hasTitle()
    {
        return hasTitle;
    }

	public void setTitle(String title)
	{
		mdiShell.setText(title);
		hasTitle = true;
	}

	/**
	 * Creates the shared frame on the first call; later calls return the same object until cleanup
	 * clears it.
	 */
	public static SWTMDIFrame getInstance()
	{
		if (instance == null)
			instance = new SWTMDIFrame();
		return instance;
	}

	/**
	 * true turns redraw off on both the desktop and the shell; false turns it back on.
	 */
	private void lockWindowUpdate(boolean lock)
	{
		boolean enable = !lock;
		mdiDesktop.setRedraw(enable);
		mdiShell.setRedraw(enable);
    }

	/**
	 * Remembers t for resizeStatusBar, then swaps the shell's tool bar with redraw off. A null t
	 * shrinks the current bar to zero and returns early. Otherwise t's peer is installed at the
	 * shell width and toolbarSize height. The previous bar is hidden unless it was already t's
	 * peer.
	 */
	public synchronized void setToolBar(IToolBar t)
	{
		currentToolBar = t;
		boolean tbIsSet = false;
		lockWindowUpdate(true);
		Composite toolBar = mdiShell.getToolBar();
        if (toolBar == null)
        {
           toolBar = hackToolBar;
           mdiShell.setToolBar(toolBar); 
        }
		else if((toolBar != null) && (toolBar.isDisposed()))
		{
			toolBar = hackToolBar;
			mdiShell.setToolBar(toolBar);
		}

		if((t != null) && (t.getUIPeer() == toolBar))
			tbIsSet = true;

		if ((t == null) && (toolBar != null))
		{
			toolBar.setSize(0,0);
			// Nudge the shell size to force a relayout
			mdiShell.setSize(mdiShell.getSize().x, mdiShell.getSize().y + 1);
			mdiShell.setSize(mdiShell.getSize().x, mdiShell.getSize().y - 1);
			lockWindowUpdate(false);
			return;
		}

		if (t != null)
		{
			ToolBar tmpToolBar = (ToolBar) t.getUIPeer();
			tmpToolBar.setRedraw(true);
			mdiShell.setToolBar(tmpToolBar);
			// Visibility comes from t.getVisible; for SWTMDIToolBar that is only its stored flag.
			tmpToolBar.setVisible(t.getVisible());
			tmpToolBar.setSize(mdiShell.getSize().x, toolbarSize);
			mdiShell.setSize(mdiShell.getSize().x, mdiShell.getSize().y + 1);
			mdiShell.setSize(mdiShell.getSize().x, mdiShell.getSize().y - 1);
		}

		if ((toolBar != null) && (!tbIsSet))
		{
			toolBar.setRedraw(false);
			toolBar.setVisible(false);
		}

		lockWindowUpdate(false);
	}


	/**
	 * A disposed peer is treated like null and removes the shell's menu bar. The argument is still
	 * kept for resizeStatusBar.
	 */
	public void setMenuBar(IMenuBar menubar)
	{
		currentMenuBar = menubar;
		if ((menubar != null)&&(!((Menu)menubar.getUIPeer()).isDisposed()))
				    mdiShell.setMenuBar((Menu)menubar.getUIPeer());
        else
          mdiShell.setMenuBar(null);
	}

	public void add(IPanel component, String borderLayoutPosition)
	{
	}

	public void tileFrames()
	{
		mdiDesktop.tileShells();
	}

	public void cascadeFrames()
	{
		mdiDesktop.cascadeShells();
    }
    /**
     * Read by shellClosed.
     */
    public void disableMDIClose()
    {
        closeDisabled = true;
    }
    
    public void disableMDIMaximizeButton()
    {
    }
    
    public void disableMDIMinimizeButton()
    {
    }
    
	/**
	 * Returns the titles of frames not blocked by a modal frame (depth 0), one entry per frame, so
	 * repeated titles appear repeatedly.
	 */
	public String[] listWindows()
	{
		Vector names = new Vector();
		Enumeration enumeration = framesProps.elements();
		while (enumeration.hasMoreElements())
		{
			ChildFrameProps chProps = (ChildFrameProps) enumeration.nextElement();
			if (chProps.modalDepth == 0)
			{
				names.addElement(((SWTFrame) chProps.frame).getTitle());
			}
		}
		String[] names_ = new String[names.size()];
		names.toArray(names_);
		return names_;
	}

	/**
	 * Selects the frame with modalDepth 0 that is the ocurrence-th (from 0) of those titled
	 * childName, ignoring case, in Hashtable enumeration order.
	 */
	public void switchWindow(String childName, int ocurrence)
	{
		Enumeration enumeration = framesProps.elements();
		while (enumeration.hasMoreElements())
		{
			ChildFrameProps chProps = (ChildFrameProps) enumeration.nextElement();
			if (chProps.modalDepth != 0)
				continue;
			if (((SWTFrame) chProps.frame).getTitle().equalsIgnoreCase(childName))
			{
				if (ocurrence == 0)
				{
					mdiDesktop.setSelectedShell((InternalShell)((SWTFrame)chProps.frame).getUIPeer());
					break;
				}
				// Counts down per matching title: with ocurrence 1, the first match lowers it to 0
				// and the second match is selected. With fewer matches, nothing is selected.
				ocurrence--;
			}
		}

	}

	public boolean isObjectOpened(String objname)
	{
		return false;
	}

	public boolean objectSetFocus(String objname)
	{
		return false;

	}
    public int getWidth()
    {
        return mdiShell.getSize().x;
    }
    public int getHeight()
    {
        return mdiShell.getSize().y;
    }
	/**
	 * Disposes any earlier canvas first. type 1 stretches the bitmap, any other centres it. Always
	 * returns 0.
	 */
	public short setMDIBitmap(String name, int type)
	{
        if (bitmap != null)
			bitmap.dispose();

		bitmapImage = SWTUIFactory.getImage(name);

		// The canvas is created as a child of the desktop.
		bitmap = new MDICanvas(this, bitmapImage, type);

		// If bitmap was set after show

		bitmap.redraw();

		return 0;
	}

	/**
	 * Disabled canvas on the desktop that paints the background bitmap. In stretch mode, img is
	 * its own scaled copy; otherwise img is the original image.
	 */
	static class MDICanvas extends Canvas implements PaintListener
	{
		Image image;
		int type;
		Image img;
		private final SWTMDIFrame mdiFrame;

		public MDICanvas(SWTMDIFrame frame, Image image, int type)
		{
			super(frame.mdiDesktop, 0);
            mdiFrame = frame;
			this.image = image;
			this.type = type;

			this.addPaintListener(this);
                        this.setEnabled(false);

			if (type == 1)
			{
				super.setSize(frame.mdiDesktop.getClientArea().width, frame.mdiDesktop.getClientArea().height);
				img = new Image(SWTUIFactory.getDisplay(), image.getImageData().scaledTo(frame.mdiDesktop.getClientArea().width, frame.mdiDesktop.getClientArea().height));
			}
			else
			{
				super.setSize(image.getImageData().width, image.getImageData().height);
				// Centres the image with integer halving: for an 800x600 desktop and a 200x100
				// image, the location is (300, 250). An image larger than the desktop gets a
				// negative offset.
				super.setLocation((frame.mdiDesktop.getSize().x - image.getImageData().width) >> 1, (frame.mdiDesktop.getSize().y - image.getImageData().height) >> 1);
				img = image;
			}

			this.setVisible(true);
		}

		/**
		 * Before drawing, a stretched canvas is resized and rescaled whenever the desktop client
		 * area has changed, disposing the old scaled copy; a centred canvas is repositioned. img
		 * is then drawn at the canvas origin.
		 */
		public void paintControl(PaintEvent event)
		{
			if (!this.isVisible())
				return;
			if (type == 1)
			{
				if ((img != null) &&
					((this.getSize().x != mdiFrame.mdiDesktop.getClientArea().width) ||
					 (this.getSize().y != mdiFrame.mdiDesktop.getClientArea().height)))
				{
					super.setSize(mdiFrame.mdiDesktop.getClientArea().width, mdiFrame.mdiDesktop.getClientArea().height);

					img.dispose();
					img = new Image(SWTUIFactory.getDisplay(), image.getImageData().scaledTo(this.getSize().x, this.getSize().y));
				}
			}

			else
				super.setLocation((mdiFrame.mdiDesktop.getSize().x - image.getImageData().width) >> 1, (mdiFrame.mdiDesktop.getSize().y - image.getImageData().height) >> 1);

			GC gc = event.gc;

			switch (type)
			{
			default:
				gc.drawImage(img, 0, 0);
			}

		}

	}

    /**
     * Closing is always vetoed. When close is enabled, Application.cleanupMDIClient is queued
     * through UIFactory.invokeLater rather than letting the shell close directly.
     */
    public void shellClosed(ShellEvent e)
    {
      if (!closeDisabled)
      {
         com.genexus.uifactory.UIFactory.invokeLater(new Runnable()
             {
                public void run()
                {
                    Application.cleanupMDIClient();
                }
             });
        e.doit = false;
      }
      else
        e.doit = false;
    }

	public void shellIconified(ShellEvent e)
	{
	}

	public void shellDeiconified(ShellEvent e)
	{
	}

	/**
	 * Forwards activation of the container to the desktop's selected child frame, if it is
	 * registered. First it sets the Display field named ignoreRestoreFocus through
	 * PrivateUtilities, true when that frame has an onDeactivateLastFocus.
	 */
	public void shellActivated(ShellEvent shellEvent)
	{
        if (mdiDesktop.getSelectedShell()!=null)
        {
            SWTChildFrame f = getFrame(mdiDesktop.getSelectedShell());
            if (f!=null)
            {
				PrivateUtilities.setFieldValue(SWTUIFactory.getDisplay(), "ignoreRestoreFocus", new Boolean(((SWTFrame) f).onDeactivateLastFocus!=null));
                f.shellActivated();
            }
        }

	}

	/**
	 * Only a registered, visible selected frame is told of deactivation.
	 */
	public void shellDeactivated(ShellEvent shellEvent)
	{
        if (mdiDesktop.getSelectedShell()!=null)
        {
            SWTChildFrame f = getFrame(mdiDesktop.getSelectedShell());
            if (f!=null && ((SWTFrame) f).isVisible())
                f.shellDeactivated();
        }
	}

	/**
	 * Any shell resize re-places the status bar using the current tool bar and menu bar.
	 */
	public void controlResized(ControlEvent e)
	{
		resizeStatusBar(statusBarPanel, currentToolBar, currentMenuBar);
	}

	public void controlMoved(ControlEvent controlEvent)
	{
	}

    /**
     * The frame starts at modal depth 0 with its current enabled state saved. Adding the same
     * frame again replaces its props and resets the depth.
     */
    public void addFrame(SWTChildFrame f)
    {
        framesProps.put(f, new ChildFrameProps(f));
        shellToFrameMapping.put(((SWTFrame) f).getShell(), f);
    }

	public void removeFrame(SWTChildFrame f)
	{
        shellToFrameMapping.remove(((SWTFrame) f).getShell());
		framesProps.remove(f);
	}

	/**
	 * enabled is the frame's state from before modal frames disabled it. modalDepth counts the
	 * modal frames currently raised above it.
	 */
	class ChildFrameProps
	{
		public boolean enabled;
		public int modalDepth = 0;
		public SWTChildFrame frame;

		public ChildFrameProps(SWTChildFrame frame)
		{
			this.frame = frame;
			enabled = ((SWTFrame) frame).isEnabled();
		}
	}
    
    protected SWTChildFrame getFrame(Decorations w)
    {
        return (SWTChildFrame) shellToFrameMapping.get(w);
    }

    /**
     * Raises the depth of every registered frame except modal. A frame leaving depth 0 first saves
     * its enabled state and is disabled. Example: frames A and B, modal M1 opens, so A and B go to
     * depth 1 disabled. If M1 is registered and M2 opens, M1 goes to 1 disabled while A and B go
     * to 2.
     */
    public synchronized void incModal(SWTChildFrame modal)
    {
		Enumeration enumeration = framesProps.elements();

		while (enumeration.hasMoreElements())
		{
			ChildFrameProps chProps = (ChildFrameProps)enumeration.nextElement();
			if (chProps.frame == modal)
				continue;
			else if (chProps.modalDepth == 0)
			{
				chProps.enabled = ((SWTFrame) chProps.frame).isEnabled();
				((SWTFrame) chProps.frame).setEnabled(false);
			}

			chProps.modalDepth++;
		}
    }
    
    /**
     * Mirror of incModal for the same modal frame. Frames going from depth 1 to 0 get their saved
     * state back: disabled ones are disabled again, enabled ones are enabled through
     * setEnabledNoActivate. Deeper frames only lose one level.
     */
    public synchronized void decModal(SWTChildFrame modal)
    {
		Enumeration enumeration = framesProps.elements();

		while (enumeration.hasMoreElements())
		{
			ChildFrameProps chProps = (ChildFrameProps) enumeration.nextElement();
			if (chProps.frame == modal)
				continue;
			else if (chProps.modalDepth == 1)
			{
			    if (!chProps.enabled)
			    {
				   ((SWTFrame) chProps.frame).setEnabled(false);
			    }
			    else
				   chProps.frame.setEnabledNoActivate(true);			     
			}
            chProps.modalDepth--;
		}
    }


	public void shellAdded(MDIDesktopEvent event)
	{
	}

	public void shellRemoved(MDIDesktopEvent event)
	{
	}

	/**
	 * Desktop events for shells not registered through addFrame are ignored.
	 */
	public void shellActivated(MDIDesktopEvent event)
	{
		SWTChildFrame frame = getFrame(event.getShell());
		if(frame != null)
		{
			frame.shellActivated();
		}
	}

	public void shellDeactivated(MDIDesktopEvent event)
	{
		SWTChildFrame frame = getFrame(event.getShell());
		if(frame != null)
		{
			frame.shellDeactivated();
		}
	}
	/**
	 * Disposes the bitmap images and the shell, reinstalling the fallback tool bar first, then
	 * clears instance. Any exception is ignored, and then instance stays set.
	 */
	public void cleanup()
	{
		try
		{
			if(bitmapImage != null)
			{
				bitmapImage.dispose();
			}
			if(image != null)
			{
				image.dispose();
			}
			if(!mdiShell.isDisposed())
			{
				mdiShell.setToolBar(hackToolBar);
				mdiShell.dispose();
			}
			instance = null;
		}
		catch (Exception e)
		{
		}
	}
	
}
