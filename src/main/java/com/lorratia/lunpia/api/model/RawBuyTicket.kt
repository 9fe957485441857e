/*
 * Bundles five string values, amount and total included, in a data class with generated equality
 * and copy.
 */
package com.lorratia.lunpia.api.model

data class RawBuyTicket (var amount:String, var id_item:String,
                         var id_lunpia:String,var id_user:String,
                         var total:String)
