/*
 * Main-screen navigation contract: switch tab by page index, go home, open custom travel, hide
 * input or tab bar.
 */
package cn.cydalin.client.expert;

public interface IMainMenuController {
	public void switchPager(int pageIndex);

	public void goHomepage();

	public void hideInputLayout(boolean show);

	public void goCustomTravelPage();

	public void hideNaviTabbar(boolean show);
}
