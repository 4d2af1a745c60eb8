/*
 * Tests exercise ContactSupportActivityViewModel's attachment list with a ContactUseCase whose
 * four repositories are proxies that throw on any call. Add, status reset and removal by index
 * therefore run without touching any repository. After each change the tests run the main looper
 * with idle before reading the list. The second test posts two adds before a single idle to show
 * that neither is lost.
 */
package com.base.view.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.domain.entities.AttachmentMYM;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.ParametersRepository;
import com.base.domain.repository.ResourcesRepository;
import com.base.domain.repository.SharedPreferenceRepository;
import com.base.domain.usecases.ContactUseCase;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The contact support form's attachments: added, removed, and reset before a new send. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactSupportActivityViewModelTest {

    /**
     * Every call throws UnsupportedOperationException named after the method, so a test fails at
     * once if the view model reaches a repository.
     */
    @SuppressWarnings("unchecked")
    private static <T> T unused(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type},
                (proxy, method, args) -> { throw new UnsupportedOperationException(method.getName()); });
    }

    /**
     * Runs every task queued on the Robolectric main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void attachmentsAreKeptInOrderAndOnlyUnsentOnesAreReset() {
        ContactSupportActivityViewModel viewModel = new ContactSupportActivityViewModel(new ContactUseCase(
                unused(ParametersRepository.class), unused(SharedPreferenceRepository.class),
                unused(CarRepository.class), unused(ResourcesRepository.class)));
        // A new view model starts with an empty list, not null.
        assertTrue(viewModel.getListAttachments().isEmpty());

        viewModel.addAttachment(new AttachmentMYM("/logs/a.zip", null));
        idle();
        viewModel.addAttachment(new AttachmentMYM("/logs/b.png", null));
        idle();
        viewModel.addAttachment(new AttachmentMYM("/logs/c.txt", null));
        idle();
        List<AttachmentMYM> list = viewModel.getListAttachments();
        // The statuses are set directly on the list's items, which reset then reads.
        list.get(0).setStatus(AttachmentMYM.STATUS_DONE);
        list.get(1).setStatus(AttachmentMYM.STATUS_ERROR);
        list.get(2).setStatus(AttachmentMYM.STATUS_UPLOADING);

        // Only STATUS_DONE survives the reset; the error and uploading items both go back to
        // STATUS_NONE.
        viewModel.resetAttachmentStatus();
        idle();
        assertEquals(AttachmentMYM.STATUS_DONE, viewModel.getListAttachments().get(0).getStatus());
        assertEquals(AttachmentMYM.STATUS_NONE, viewModel.getListAttachments().get(1).getStatus());
        assertEquals(AttachmentMYM.STATUS_NONE, viewModel.getListAttachments().get(2).getStatus());

        // Removing index 1 (b.png) shifts c.txt from index 2 to index 1.
        viewModel.removeAttachment(1);
        idle();
        assertEquals(2, viewModel.getListAttachments().size());
        assertEquals("/logs/c.txt", viewModel.getListAttachments().get(1).getPath());
    }

    @Test
    public void twoFilesPickedAtOnceAreBothKept() {
        ContactSupportActivityViewModel viewModel = new ContactSupportActivityViewModel(new ContactUseCase(
                unused(ParametersRepository.class), unused(SharedPreferenceRepository.class),
                unused(CarRepository.class), unused(ResourcesRepository.class)));

        // Both adds happen before any idle. Both must stay in the list, and a.zip keeps position
        // 0, so the second add does not replace the first.
        viewModel.addAttachment(new AttachmentMYM("/logs/a.zip", null));
        viewModel.addAttachment(new AttachmentMYM("/logs/b.png", null));
        idle();
        assertEquals(2, viewModel.getListAttachments().size());
        assertEquals("/logs/a.zip", viewModel.getListAttachments().get(0).getPath());
    }
}
