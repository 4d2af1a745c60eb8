/*
 * Round-trips a fully populated DealerBO through an Intent extra written to and read back from a
 * Parcel. It then checks that the plain fields survive and that the derived flags (business type,
 * O2C, rating blocks) read correctly from the copy.
 */
package com.peldeto.mmx.dealers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.dealers.idealers.bo.OpeningHourBO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** A dealer as the screens hand it on in an Intent, and what its businesses and ratings say. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DealerBOTest {

    @Test
    public void aDealerTravelsWholeInAnIntent() {
        DealerBO dealer = new DealerBO();
        dealer.setId("G1");
        dealer.setName("Garage du Centre");
        AddressBO address = new AddressBO();
        address.setCity("Lyon");
        address.setCountry("FR");
        dealer.setAddress(address);
        dealer.setLatitude(45.75f);
        dealer.setBusiness(EnumBusiness.APV);
        BusinessBO business = new BusinessBO();
        business.setCode("APV");
        dealer.setBusinesses(Collections.singletonList(business));
        OpeningHourBO hours = new OpeningHourBO();
        hours.setCode("GENERAL");
        hours.setDescription("8h-18h");
        dealer.setOpeningHours(Collections.singletonList(hours));
        // An APV rating of 4.5 from 12 reviews with a URL is what makes isBlockNoteAPVExist true
        // on the copy. No VN rating is set, so the VN block is absent.
        dealer.setNoteApv(4.5f);
        dealer.setTotalApv(12);
        dealer.setUrlApv("https://example.com/notes");
        dealer.setO2C(true);

        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("EXTRA_DEALER", dealer).writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is rewound to 0 before reading, or
        // createFromParcel would read nothing.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // The extras are unparcelled with this class loader, so the DealerBO class can be found
        // when getParcelableExtra reads it.
        received.setExtrasClassLoader(DealerBO.class.getClassLoader());
        DealerBO copy = received.getParcelableExtra("EXTRA_DEALER");

        assertEquals("Garage du Centre", copy.getName());
        assertEquals("Lyon", copy.getAddress().getCity());
        assertEquals(45.75f, copy.getLatitude(), 0f);
        assertEquals(EnumBusiness.APV, copy.getBusiness());
        assertEquals("8h-18h", copy.getOpeningHours().get(0).getDescription());
        assertTrue(copy.isO2C());
        // The business field is APV, so the copy reports an APV dealer and not a VN one.
        assertTrue(copy.isDealerAPV());
        assertFalse(copy.isDealerVN());
        assertTrue(copy.isBlockNoteAPVExist());
        assertFalse("a dealer without VN rating shows no VN block", copy.isBlockNoteVNExist());
    }
}
