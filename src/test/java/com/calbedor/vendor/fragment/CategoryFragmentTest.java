/*
 * Checks the category tab of MainActivity: its grid fills from the backend, and tapping an open
 * category starts NewServiceListActivity with that category's name and ID in the "BUNDLE" extra. A
 * category that is not yet open starts nothing when tapped.
 */
package com.calbedor.vendor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calbedor.vendor.Backend;
import com.calbedor.vendor.R;
import com.calbedor.vendor.StartApp;
import com.calbedor.vendor.activity.MainActivity;
import com.calbedor.vendor.activity.NewServiceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The all-services tab: the category grid of its page config. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

	@Test
	public void categoryGridOpensTheServiceListOfAnOpenCategory() throws Exception {
		MainActivity main = StartApp.launch().get();
		main.findViewById(R.id.maintab_category_btn).performClick();
		final View grid = main.findViewById(R.id.category_flowlayout);
		// The grid fills asynchronously, and this entry shows up only once the page data has
		// arrived.
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StartApp.findText(grid, "汽车隔音") != null;
			}
		});
		assertEquals("全部服务", ((TextView) main.findViewById(R.id.nav_bar_title)).getText().toString());
		StartApp.clickText(grid, "钣金喷漆");
		Intent list = StartApp.nextStarted(NewServiceListActivity.class);
		assertEquals("钣金喷漆", list.getBundleExtra("BUNDLE").getString("NAME"));
		// The ID goes to the list as a string inside the bundle, not as an int.
		assertEquals("180", list.getBundleExtra("BUNDLE").getString("ID"));

		// a category not opened yet takes no tap
		StartApp.clickText(grid, "汽车隔音");
		// The shadow application is asked directly, so a null result shows that the tap started no
		// activity at all.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
