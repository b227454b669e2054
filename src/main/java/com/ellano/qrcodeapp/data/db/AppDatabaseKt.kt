/*
 * Holds the file name Room uses for the keyword database.
 */
package com.ellano.qrcodeapp.data.db

 const val DATABASE_NAME = "qrCode_searchKey-db"
