/*
 * Closing the owning window hides it and then disposes it, releasing its resources.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowEventHandler extends WindowAdapter{
    private final UserInfo owner;
    WindowEventHandler (UserInfo owner){
        this.owner=owner;
    }
	public void windowClosing(WindowEvent we){
		owner.hide();
		owner.dispose();
    }
}
