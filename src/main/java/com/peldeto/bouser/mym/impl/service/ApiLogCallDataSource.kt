package com.peldeto.bouser.mym.impl.service

import com.peldeto.bouser.mym.bo.ApiCall
import java.io.IOException

/** Interface pour stocker les hits de services API */
interface ApiLogCallDataSource {

   /**
    * Sauvegarder le tableau des hits intercepté dans des fichiers internes
    * @param apiCall: ApiCall
    */
   @Throws(IOException::class)
   fun saveApiLogCall(apiCall: ApiCall?)

   /**
    * Récupérer une liste d'hits depuis les fichiers internes
    */
   suspend fun getApiLogCallList(): List<ApiCall>

   /**
    * Suppression de tous les hits enregistrés
    */
   suspend fun deleteApiLogCall(): Boolean
}
