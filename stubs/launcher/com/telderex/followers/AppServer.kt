/*
 * Stand-in for the app's own server, which can't be had here: listens on 127.0.0.1 (a free port) and
 * answers the calls of http.ApiService in their one reply shape, from the catalogue in
 * stubs/data/app-server.json and each user's own coin records and orders, kept while it runs.
 */
package com.telderex.followers

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.telderex.followers.bean.Coins
import com.telderex.followers.bean.Order
import com.telderex.followers.bean.PlaceOrder
import com.telderex.followers.http.Reply

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import kotlin.random.Random

class AppServer(dataFile: File = File("stubs/data/app-server.json")) : LocalServer() {
    private val gson = Gson()
    private val catalogue = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val coins = HashMap<String, MutableList<Coins>>()
    private val orders = HashMap<String, MutableList<Order>>()
    private val rewards = HashSet<String>()
    private val purchases = HashSet<String>()

    init {
        reset()
    }

    /** Forgets every user's records but the data file's own. */
    @Synchronized
    fun reset() {
        listOf(coins, orders).forEach { it.clear() }
        rewards.clear()
        purchases.clear()
        catalogue["users"].asJsonObject.entrySet().forEach { (user, records) ->
            records.asJsonArray.forEach { credit(user, it.asJsonObject["remarks"].asString, it.asJsonObject["changes_coin"].asInt) }
        }
    }

    override fun handle(exchange: HttpExchange) {
        val params = parse(exchange.requestURI.rawQuery) + parse(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        reply(exchange, 200, gson.toJson(synchronized(this) { answer(exchange.requestURI.path.trim('/'), params) }))
    }

    private fun answer(call: String, p: Map<String, String>): Reply<Any> {
        val user = p["username"].orEmpty()
        return when (call) {
            "meals", "plates", "guide", "exchange", "lottery_draw" -> ok(catalogue[call])
            "orders" -> ok(orders[user].orEmpty().reversed())
            "coins" -> ok(coins[user].orEmpty().reversed())
            "place_order" -> placeOrder(user, p["type"].orEmpty(), p["meal_id"]?.toIntOrNull())
            "reward" -> if (rewards.add("$user/${p["type"]}")) {
                credit(user, "Reward: ${p["type"]}", catalogue["reward_coins"].asInt)
                ok("ok")
            } else fail("Reward already paid")
            "pay_confirm", "lottery" -> purchase(call, user, p["purchase"].orEmpty())
            else -> fail("Unknown call $call")
        }
    }

    private fun placeOrder(user: String, type: String, id: Int?): Reply<Any> {
        val item = if (type == "plates") items("plates").firstOrNull { it["id"].asInt == id }?.also { it.addProperty("quantity", 1) }
        else items("meals").filter { it["sign"].asString == type }.flatMap { it["meals"].asJsonArray.map { m -> m.asJsonObject } }
            .firstOrNull { it["id"].asInt == id }
        item ?: return fail("Unknown $type $id")
        val cost = item["coins"].asInt
        if (balance(user) < cost) return ok(PlaceOrder(1, "Not enough coins: $cost needed, ${balance(user)} left"))
        val quantity = item["quantity"].asInt
        credit(user, "Buy $type $quantity", -cost)
        orders.getOrPut(user) { ArrayList() }.add(Order(UUID.randomUUID().toString(), type, quantity, cost, now()))
        return ok(PlaceOrder(0, "ok"))
    }

    /** A Play purchase as JSON: its productId names the coin pack or the lucky draw; each token counts once. */
    private fun purchase(call: String, user: String, json: String): Reply<Any> {
        val purchase = runCatching { JsonParser.parseString(json).asJsonObject }.getOrNull() ?: return fail("Bad purchase")
        val product = purchase["productId"]?.asString
        val draw = catalogue["lottery_draw"].asJsonObject
        val coins = if (call == "lottery") draw.takeIf { it["pay_code"].asString == product }
            ?.let { Random.nextInt(it["min_coins"].asInt, it["max_coins"].asInt + 1) }
        else items("exchange").firstOrNull { it["pay_code"].asString == product }?.get("coins")?.asInt
        coins ?: return fail("Unknown product $product")
        if (!purchases.add(purchase["purchaseToken"]?.asString ?: return fail("Bad purchase"))) return fail("Purchase already used")
        credit(user, if (call == "lottery") "Lucky draw" else "Buy $coins coins", coins)
        return ok(if (call == "lottery") coins else "ok")
    }

    private fun items(name: String) = catalogue[name].asJsonArray.map { it.asJsonObject.deepCopy() }

    private fun balance(user: String) = coins[user].orEmpty().sumOf { it.changes_coin }

    private fun credit(user: String, remarks: String, change: Int) {
        coins.getOrPut(user) { ArrayList() }.add(Coins(remarks, now(), change))
    }

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())

    private fun ok(data: Any?) = Reply(0, "ok", data)

    private fun fail(msg: String) = Reply<Any>(1, msg, null)
}
