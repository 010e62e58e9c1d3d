/*
 * Holds file dialog settings as plain mutable fields, defaulting to an open dialog, files-only
 * selection and single selection; parent and currentPath stay null until set.
 */
package audio.codec;

import java.awt.Component;
import java.nio.file.Path;

public class FileChooserOptions
{
	private boolean multiSelectionEnabled = false;
	private FileDialogMode dialogType = FileDialogMode.OPEN;
	private FileSelectionMode selectionMode = FileSelectionMode.FILES_ONLY;
	private Component parent;
	private Path currentPath;
	
	
	public FileDialogMode getDialogType() 
	{
		return dialogType;
	}
	
	
	/**
	 * Each setter stores its argument as given, with no null check, so a null mode or path is kept
	 * and returned by its getter.
	 */
	public void setDialogType( FileDialogMode dialogType )
	{
		this.dialogType = dialogType;
	}


	public FileSelectionMode getSelectionMode() 
	{
		return selectionMode;
	}


	public void setSelectionMode( FileSelectionMode selectionMode )
	{
		this.selectionMode = selectionMode;
	}


	public boolean isMultiSelectionEnabled() 
	{
		return multiSelectionEnabled;
	}


	public void setMultiSelectionEnabled( boolean multiSelectionEnabled ) 
	{
		this.multiSelectionEnabled = multiSelectionEnabled;
	}
	
	
	public Path getCurrentPath()
	{
		return currentPath;
	}
	
	
	public void setCurrentPath( Path path )
	{
		currentPath = path;
	}


	public Component getParent() 
	{
		return parent;
	}


	public void setParent( Component parent )
	{
		this.parent =  parent;
	}
}
