/*
 * Runs the whole app in Compose as a NavHost: the start screen obtains the token, and five
 * OneRoster screens each take that token as their only argument. The token is one state value held
 * inside setContent. The shown code writes it only through the start screen's onTokenReceived
 * callback, and each destination reads it when composed. Binding the host service and serving the
 * local HTTP relay are inherited from IpcClientBindActivity.
 */
package com.mineza.ustadapiconsumer

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.mineza.ustadapiconsumer.ui.screens.StartScreen
import com.mineza.ustadapiconsumer.ui.screens.oneroster.GetClassesForUserScreen
import com.mineza.ustadapiconsumer.ui.screens.oneroster.GetLineItemScreen
import com.mineza.ustadapiconsumer.ui.screens.oneroster.GetResultsForStudentForClassScreen
import com.mineza.ustadapiconsumer.ui.screens.oneroster.PutLineItemScreen
import com.mineza.ustadapiconsumer.ui.screens.oneroster.PutResultScreen
import com.mineza.ustadapiconsumer.ui.theme.UstadApiConsumerTheme

class MainActivity : IpcClientBindActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The parent's onCreate starts binding the host service before any screen is composed. The
        // relay port only appears later, once the service connects.
        super.onCreate(savedInstanceState)
        setContent {
            UstadApiConsumerTheme {
                val navController = rememberNavController()
                // remember keeps the token across recompositions, but the token is lost if the
                // activity is recreated, for example on rotation, because it is not
                // rememberSaveable. The user must then get it again.
                var tokenResult: GetTokenResult? by remember { mutableStateOf(null) }

                NavHost(navController = navController, startDestination = "start") {
                    composable("start") {
                        StartScreen(
                            tokenResult = tokenResult,
                            onTokenReceived = { tokenResult = it },
                            onClickGetClassesForUser = { navController.navigate("classesForUser") },
                            onClickPutLineItem = { navController.navigate("putLineItem") },
                            onClickGetLineItem = { navController.navigate("getLineItem") },
                            onClickPutResult = { navController.navigate("putResult") },
                            onClickGetResultsForStudentForClass = {
                                navController.navigate("resultsForStudentForClass")
                            },
                        )
                    }
                    composable("classesForUser") { GetClassesForUserScreen(tokenResult) }
                    composable("putLineItem") { PutLineItemScreen(tokenResult) }
                    composable("getLineItem") { GetLineItemScreen(tokenResult) }
                    composable("putResult") { PutResultScreen(tokenResult) }
                    composable("resultsForStudentForClass") {
                        GetResultsForStudentForClassScreen(tokenResult)
                    }
                }
            }
        }
    }
}
