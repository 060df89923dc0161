import javax.swing.Icon;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws every node of the folder tree with the folder icon, since each node is a mail folder.
 */
class Renderer extends DefaultTreeCellRenderer{
	private final Client client;
	Renderer(Client client){
		this.client=client;
	}
	/**
	 * Leaves use the closed-folder icon too, so an empty folder still looks like a folder.
	 */
	public Icon getLeafIcon(){
		return getClosedIcon();
	}
}
