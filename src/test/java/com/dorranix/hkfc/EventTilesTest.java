package com.dorranix.hkfc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorranix.hkfc.adapter.EventsDetailsAdapter;
import com.dorranix.hkfc.datamodel.Event;
import com.dorranix.hkfc.view.TriviaPollLayout;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Second-screen event tiles, shown by their adapters in an activity as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class EventTilesTest extends AppTest {

	private Activity mActivity;
	private FrameLayout mParent;

	@Before
	public void setUpHost() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mParent = new FrameLayout(mActivity);
	}

	private Event event() throws Exception {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("event.json")) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return new Event(new JSONObject(text.replace("${base}", api.getApiUrl().replace("api/", ""))));
		}
	}

	/** The row of the tile at position in a fresh adapter over a freshly parsed event. */
	private View row(int position) throws Exception {
		View row = new EventsDetailsAdapter(mActivity, event()).getView(position, null, mParent);
		mParent.addView(row);
		return row;
	}

	private String percentage(View pollRow, int optionId) {
		View option = pollRow.findViewById(R.id.lay_1).findViewById(optionId);
		return option.findViewById(R.id.txt_2).getVisibility() == View.VISIBLE
				? ((TextView) option.findViewById(R.id.txt_2)).getText().toString() : "";
	}

	@Test
	public void pollVotesShowPercentagesThatFollowEveryVoter() throws Exception {
		View first = row(6);
		assertEquals("Will it go the distance?", ((TextView) first.findViewById(R.id.txt_1)).getText().toString());
		TriviaPollLayout options = first.findViewById(R.id.lay_1);
		assertEquals("Yes", ((TextView) options.findViewById(71).findViewById(R.id.txt_1)).getText().toString());

		options.findViewById(71).performClick();
		Async.waitUntil(() -> !percentage(first, 71).isEmpty());
		assertEquals("100", percentage(first, 71));
		assertEquals("0", percentage(first, 72));

		View second = row(6);
		second.findViewById(R.id.lay_1).findViewById(72).performClick();
		Async.waitUntil(() -> !percentage(second, 72).isEmpty());
		assertEquals("50", percentage(second, 71));
		assertEquals("50", percentage(second, 72));
	}
}
