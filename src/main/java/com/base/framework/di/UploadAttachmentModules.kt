/*
 * Registers two Koin view-model bindings, and each resolves its one constructor argument by type
 * from the loaded modules.
 */
package com.base.framework.di

import com.base.view.viewmodel.UploadAttachmentFragmentViewModel
import com.base.view.viewmodel.UploadAttachmentSuccessViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Upload Attachment Fragment:
 */
val uploadAttachmentModules = module {
    viewModel { UploadAttachmentFragmentViewModel(get()) }
    viewModel { UploadAttachmentSuccessViewModel(get()) }
}
