/*
 * Declares a single callback that receives an activity result's codes and intent.
 */
package com.cydalin.client.common;

import android.content.Intent;

public interface IFragment {
	public void onDoAfterActivityResult(int requestCode, int resultCode,
			Intent data);
}
