/*
 * Checks that PaymentProductListSkuAdapter turns five SkuDetails into four plan rows and a fifth
 * terms row, hosted in a RecyclerView set as a Robolectric activity's content so the inherited row
 * helper can fetch rows by position. Tapping the terms link must open an alert dialog showing
 * Common.LINK_PRIVACY_POLICY, and tapping a plan must hand its SkuDetails to the callback.
 */
package com.talvirix.dailyrewardsforcoinmaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.talvirix.dailyrewardsforcoinmaster.adapter.PaymentProductListSkuAdapter;
import com.talvirix.dailyrewardsforcoinmaster.common.Common;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PaymentProductListSkuAdapterTest extends AppTestBase {

    /**
     * Every sku shares the same micros, currency, title and description; only the id and the
     * displayed price string differ.
     */
    private static SkuDetails sku(String id, String price) throws JSONException {
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"price\":\"" + price
                + "\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\",\"title\":\"Plan\",\"description\":\"Plan\"}");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOneRowAPlanWithTheTermsAsFooter() throws JSONException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<SkuDetails> plans = Arrays.asList(sku("android.test.purchased", "$0.99"), sku("android.test.canceled", "$2.49"),
                sku("android.test.item_unavailable", "$4.49"), sku("diamond_plan", "$8.99"), sku("terms", "$0"));
        List<SkuDetails> selected = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new PaymentProductListSkuAdapter(plans, selected::add, activity));
        // Attaching the list to the resumed activity lets it lay out its rows, which row() then
        // reads.
        activity.setContentView(list);

        // Per row: name, total cost, details1 and, from the second row on, details2; note the
        // leading space in " -15%".
        String[][] expected = {
                {"1 month", "Subscribe with $0.99", "Full price"},
                {"3 months", "Subscribe with $2.49", "Save", " -15%"},
                {"6 months", "Subscribe with $4.49", "Save", " -28%"},
                {"1 year", "Subscribe with $8.99", "Save", " -27%"}};
        for (int i = 0; i < expected.length; i++) {
            View row = row(list, i);
            assertEquals(expected[i][0], text(row, R.id.productListItem_name));
            assertEquals(expected[i][1], text(row, R.id.productListItem_totalCost));
            assertEquals(expected[i][2], text(row, R.id.productListItem_details1));
            // The first row has only three expected texts, so reading index 3 there would throw.
            if (i > 0) assertEquals(expected[i][3], text(row, R.id.productListItem_details2));
        }

        View terms = row(list, 4).findViewById(R.id.terms);
        assertEquals("Terms and conditions", ((TextView) terms).getText().toString());
        terms.performClick();
        assertEquals(Common.LINK_PRIVACY_POLICY, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        row(list, 2).performClick();
        // A singleton list proves exactly one callback, and that the terms click added nothing.
        assertEquals(Collections.singletonList(plans.get(2)), selected);
    }
}
