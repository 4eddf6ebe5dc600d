/*
 * Callbacks the match controller makes on its delegate once server replies succeed.
 */
package velrolor.match;

public interface IDMatchControllerDelegateI {


		public void matchControllerInitialized();
		public void userFriendsReady();
		public void messagesLoaded();
		public void localUserReady();
	
}
