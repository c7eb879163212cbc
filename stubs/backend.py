#!/usr/bin/env python3
"""Stand-in for the app's backend, which is not part of this project.

A small HTTP server on this machine. It answers the app's POSTs (Constants.CONNECTION plus the
endpoint name) with the JSON the app parses, {"code": "success" or "error", "msg": ...}, worked
out from the users in seed.json and the swipes, matches, views and purchases stored since start.
Under /db/ it also holds the realtime database tree that the database client stand-in reads
(GET) and writes (PUT replaces a node, POST merges into it, DELETE removes it).

The app writes each swipe as a pair, Match/{actor}/{other} and then Match/{other}/{actor}; the
first of a pair records the actor's swipe, the second marks a mutual like as a match in the tree.
UPDATEMATCH does the same marking for all of one user's nodes.

    python3 stubs/backend.py [port]     (8080 by default; 0 takes a free port)
It prints "listening on port N" once it is ready. GET /state shows what it has stored.
"""
import datetime
import json
import math
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
LIKED = ("like", "match")


def number(value, default=float("nan")):
    try:
        return float(value)
    except (TypeError, ValueError):
        return default


def distance_km(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    dp, dl = p2 - p1, math.radians(lon2 - lon1)
    a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 6371.0 * 2 * math.asin(math.sqrt(a))


def age_of(birthday, today=None):
    born = datetime.date.fromisoformat(birthday)
    today = today or datetime.date.today()
    return today.year - born.year - ((today.month, today.day) < (born.month, born.day))


class Store:
    def __init__(self, seed):
        self.settings = seed["settings"]
        self.users = {u["userid"]: u for u in seed["users"]}
        self.swipes = {(a, b): kind for a, b, kind in seed["swipes"]}
        self.tree = seed["tree"]
        self.views, self.pushes, self.doubles = [], [], {}
        self.pending = None

    # ---- the realtime database tree ----
    def node(self, keys, create=False):
        parent = self.tree
        for key in keys[:-1]:
            if not isinstance(parent.get(key), dict):
                if not create:
                    return None, None
                parent[key] = {}
            parent = parent[key]
        return parent, keys[-1]

    def read(self, keys):
        if not keys:
            return self.tree
        parent, key = self.node(keys)
        return None if parent is None else parent.get(key)

    def write(self, method, keys, data):
        parent, key = self.node(keys, create=method != "DELETE")
        if method == "PUT":
            parent[key] = data
        elif method == "POST":
            if not isinstance(parent.get(key), dict):
                parent[key] = {}
            parent[key].update(data)
        elif parent is not None:
            parent.pop(key, None)
        if len(keys) == 3 and keys[0] == "Match":
            self.swiped(keys[1], keys[2], method, data)

    def swiped(self, x, y, method, data):
        if self.pending == (y, x):  # the second node of the pair
            self.pending = None
            self.mark(y, x, tree=True)
            return
        self.pending = (x, y)
        if method == "DELETE" or "type" not in (data or {}):  # a swipe taken back
            self.swipes.pop((x, y), None)
        else:
            self.swipes[(x, y)] = data["type"]
        if self.swipes.get((y, x)) == "match":
            self.swipes[(y, x)] = "like"
        self.mark(x, y)

    def mark(self, a, b, tree=False):
        if self.swipes.get((a, b)) in LIKED and self.swipes.get((b, a)) in LIKED:
            self.swipes[(a, b)] = self.swipes[(b, a)] = "match"
            if tree:
                for keys in (["Match", a, b], ["Match", b, a]):
                    if isinstance(self.read(keys), dict):
                        self.read(keys)["match"] = "true"

    # ---- rows ----
    def likes_of(self, userid):
        return sum(1 for (a, b), kind in self.swipes.items() if b == userid and kind in LIKED)

    def distance(self, user, body):
        return distance_km(number(body.get("latitude")), number(body.get("longitude")),
                           number(user["latitude"]), number(user["longitude"]))

    def image(self, name, host):
        return "http://%s/image/%s" % (host, name) if name else ""

    def row(self, user, body, host):
        me = self.users.get(body.get("userid"), {})
        d = self.distance(user, body)
        return {
            "id": user["id"], "userid": user["userid"], "fullname": user["fullname"],
            "age": str(age_of(user["birthday"])), "purchased": user["purchased"],
            "like": str(self.likes_of(user["userid"])), "jobwork": user["jobwork"],
            "address": user["address"], "company": user["company"], "school": user["school"],
            "about": user["about"], "gender": user["gender"],
            "distance": "NAN KM" if math.isnan(d) else "%.1f KM" % d,
            "swipe": self.swipes.get((me.get("userid"), user["userid"]), ""),
            "userimage": self.image(user["userimage"], host), "block": me.get("block", "0"),
        }

    def filtered(self, body, others):
        low, high = number(body.get("age_min"), 0), number(body.get("age_max"), 1000)
        limit = number(body.get("distance"), float("inf"))
        return [u for u in others
                if low <= age_of(u["birthday"]) <= high and not self.distance(u, body) > limit]

    def others(self, me):
        return [u for u in self.users.values() if u["userid"] != me and u["block"] != "1"]

    def pair_rows(self, userids, body, host):
        rows = []
        for other in userids:
            r = self.row(self.users[other], body, host)
            rows.append({"userid": other, "matchid_name": {k: r[k] for k in (
                "id", "userimage", "fullname", "age", "address", "distance", "gender", "purchased")}})
        return rows

    # ---- endpoints ----
    def card(self, body, host):
        me = body.get("userid")
        users = [u for u in self.others(me) if (me, u["userid"]) not in self.swipes]
        return [self.row(u, body, host) for u in self.filtered(body, users)]

    def nearby(self, body, host):
        users = self.filtered(body, self.others(body.get("userid")))
        search = str(body.get("search", "")).strip().lower()
        if search not in ("", "all"):
            users = [u for u in users if search in u["fullname"].lower()]
        if body.get("gender", "all") not in ("", "all"):
            users = [u for u in users if u["gender"] == body["gender"]]
        if body.get("sortage"):
            users.sort(key=lambda u: age_of(u["birthday"]))
        elif body.get("sortdistance"):
            users.sort(key=lambda u: (math.isnan(self.distance(u, body)), self.distance(u, body)))
        return [self.row(u, body, host) for u in users]

    def likeuser(self, body, host):
        me = body.get("userid")
        return self.pair_rows([a for (a, b), kind in self.swipes.items() if b == me and kind in LIKED], body, host)

    def matches(self, body, host):
        me = body.get("userid")
        return self.pair_rows([b for (a, b), kind in self.swipes.items() if a == me and kind == "match"], body, host)

    def userdetail(self, body, host):
        user = self.users[body["userid"]]
        r = self.row(user, dict(body, userid=body.get("myid")), host)
        r.update({k: user[k] for k in ("birthday", "latitude", "longitude", "height", "weight", "nation",
                                         "relationship", "created", "interesting")})
        r["likeuser"] = r["like"]
        r["matchstatus"] = r["swipe"]
        r["galleryimage"] = [{"gallery": self.image(g, host)} for g in user["gallery"]] or [{"success": "no gallery"}]
        return [r]

    def ismatch(self, body, host):
        r = self.row(self.users[body["userid"]], dict(body, userid=body.get("myid")), host)
        return [{"matchstatus": r["swipe"], **{k: r[k] for k in (
            "userid", "fullname", "address", "gender", "age", "distance", "userimage")}}]

    def updatematch(self, body, host):
        me = body["userid"]
        for other in list((self.read(["Match", me]) or {}).keys()):
            self.mark(me, other, tree=True)
        return "updated"

    def unmatch(self, body, host):
        a, b = body["userid"], body["otherid"]
        for x, y in ((a, b), (b, a)):
            self.swipes.pop((x, y), None)
            parent, key = self.node(["Match", x, y])
            if parent is not None:
                parent.pop(key, None)
        return "unmatched"

    def clickview(self, body, host):
        self.views.append([body["viuserid"], body["vimyid"]])
        return "viewed"

    def sendpushmatch(self, body, host):
        self.pushes.append(body)
        return "sent"

    def setdouble(self, body, host):
        self.doubles[body["userid"]] = body["expired"]
        return "updated"

    def userdata(self, body, host):
        user = self.users[body["userid"]]
        me = user["userid"]
        return [{
            "userimage": self.image(user["userimage"], host), "fullname": user["fullname"],
            "showme": user["showme"], "age": str(age_of(user["birthday"])), "like": str(self.likes_of(me)),
            "gender": user["gender"], "visitor": str(sum(1 for v in self.views if v[1] == me)),
            "matches": str(sum(1 for (a, b), kind in self.swipes.items() if a == me and kind == "match")),
            "address": user["address"], "height": user["height"], "weight": user["weight"],
            "relationship": user["relationship"], "nation": user["nation"], "occupation": user["jobwork"],
            "company": user["company"], "about": user["about"], "birthday": user["birthday"],
            "interesting": user["interesting"], "expired": user["expired"],
        }]

    def settingapp(self, body, host):
        return [self.settings]

    def updatepurchaseactive(self, body, host):
        self.users[body["userid"]].update(purchased="1", expired=body["expired"])
        return "updated"

    def updatepurchasenonactive(self, body, host):
        self.users[body["userid"]]["purchased"] = "0"
        return "updated"

    def state(self):
        return {"swipes": sorted([a, b, kind] for (a, b), kind in self.swipes.items()),
                "views": self.views, "pushes": self.pushes, "doubles": self.doubles,
                "users": {k: {"purchased": u["purchased"], "expired": u["expired"]} for k, u in self.users.items()},
                "tree": self.tree}


ENDPOINTS = ("card", "nearby", "likeuser", "matches", "userdetail", "ismatch", "updatematch", "unmatch",
             "clickview", "sendpushmatch", "setdouble", "userdata", "settingapp", "updatepurchaseactive",
             "updatepurchasenonactive")


class Handler(BaseHTTPRequestHandler):
    store = None

    def log_message(self, form, *args):
        sys.stderr.write("backend: " + form % args + "\n")

    def reply(self, status, payload, kind="application/json"):
        data = payload if isinstance(payload, bytes) else json.dumps(payload).encode()
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return json.loads(self.rfile.read(length) or b"null")

    def keys(self):
        return [k for k in self.path[len("/db/"):].split("/") if k]

    def do_GET(self):
        if self.path.startswith("/db/"):
            self.reply(200, self.store.read(self.keys()))
        elif self.path == "/state":
            self.reply(200, self.store.state())
        elif self.path.startswith("/image/") and "/" not in self.path[7:]:
            try:
                with open(os.path.join(HERE, "images", self.path[7:]), "rb") as f:
                    self.reply(200, f.read(), "image/png")
            except OSError:
                self.reply(404, {"code": "error", "msg": "no such image"})
        else:
            self.reply(404, {"code": "error", "msg": "not found"})

    def do_PUT(self):
        self.store.write("PUT", self.keys(), self.body())
        self.reply(200, None)

    def do_DELETE(self):
        self.store.write("DELETE", self.keys(), None)
        self.reply(200, None)

    def do_POST(self):
        if self.path.startswith("/db/"):
            self.store.write("POST", self.keys(), self.body())
            return self.reply(200, None)
        name = self.path.strip("/")
        if name not in ENDPOINTS:
            return self.reply(404, {"code": "error", "msg": "not found"})
        body = self.body() or {}
        try:
            self.reply(200, {"code": "success", "msg": getattr(self.store, name)(body, self.headers["Host"])})
        except KeyError as e:
            self.reply(200, {"code": "error", "msg": "unknown %s" % e})


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    with open(os.path.join(HERE, "seed.json")) as f:
        Handler.store = Store(json.load(f))
    server = HTTPServer(("127.0.0.1", port), Handler)
    print("listening on port %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
