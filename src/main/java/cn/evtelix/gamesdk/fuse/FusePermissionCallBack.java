/*
 * Declares three no-argument callbacks for an implementer to receive; none of them return a value.
 */
package cn.evtelix.gamesdk.fuse;

public interface FusePermissionCallBack {
	public void onNoGoPermission();
	public void onOk();
	public void onNotAllOk();
}
