/*
 * Hilt module installed in the singleton component that gives every injection site one shared
 * instance each of the Wi-Fi state provider, the client search repository and the screen view
 * model.
 */
package com.selnolix.yimultiscreen

import android.content.Context
import com.selnolix.networklibrary.api.ClientSearchRepository
import com.selnolix.tool.media.ui.ScreenViewModel
import com.selnolix.yimultiscreen.hilt.WifiStateProvider
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    @Provides
    @Singleton
    fun provideConnRepo(@ApplicationContext context: Context): WifiStateProvider =
        WifiStateProvider(context.applicationContext)

    @Provides
    @Singleton
    fun provideSearchRepo(): ClientSearchRepository = ClientSearchRepository()

    @Provides
    @Singleton
    fun provideScreenViewModel(): ScreenViewModel = ScreenViewModel()
}
