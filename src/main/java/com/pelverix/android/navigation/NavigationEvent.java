package com.pelverix.android.navigation;

/**
 * The navigation event model class.
 */
public class NavigationEvent {
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// NESTED TYPES
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * The interface of navigation event listener.
	 */
	public interface Listener {
		
		/**
		 * Notifies that navigation event has occurred.
		 */
		void onNavigate();
		
	}
	
	/**
	 * The enum of actions that initiate the navigation event.
	 */
	public enum Action {
		/**
		 * General is the fallback; BackPress and SignOut mark navigation started by the back key
		 * and by signing out.
		 */
		General,
		BackPress,
		SignOut
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// INTERNAL MEMBERS
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/** The listener of the navigation event. */
	private final Listener listener;
	
	/** The action that initiates the navigation event. */
	private final Action action;
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC CONSTRUCTOR
	////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Ctor. Sets a navigation event and a navigation event initiator.   
	 * 
	 * @param action Action that leads to navigation event.
	 * @param listener Listener of the navigation event.
	 */
	public NavigationEvent(Action action, Listener listener) {
		// Neither argument is checked, so a null listener or action is stored as given and
		// returned from the getters.
		this.listener = listener;
		this.action = action;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// GETTERS
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * @return The action that triggers this navigation event.
	 */
	public final Action getAction() {
		// The event only carries the action; it never calls the listener itself.
		return action;
	}

	/**
	 * @return The listener of the navigation event.
	 */
	public final Listener getListener() {
		return listener;
	}
	
}
