/*
 * Three constants for click outcomes: free, activate and deactivate.
 */
package audio.codec;

public enum ClickState
   {
   CLICKED_FREE, CLICKED_ACTIVATE, CLICKED_DEACTIVATE;
   }
