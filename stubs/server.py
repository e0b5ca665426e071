#!/usr/bin/env python3
"""Stand-in for the event organiser's server (not available here), for the Android app
apps.corbelbiz.owc. Standard library only.

    python3 stubs/server.py [--port 8765] [--host 127.0.0.1] [--verbose]

Every start builds a fresh in-memory SQLite database from schema.sql + seed.json (beside this
file), then prints "READY <port>" on stdout. One-time passwords for the `otp` request are printed
as "OTP <delegate_id> <code>" (they stand in for the mail/SMS that would carry them).

API: GET or POST /api.php?type=<name>&token=...  (POST bodies are form-urlencoded; query and form
parameters are merged, form last; for a repeated parameter the last value wins, as in PHP).
Images and files: /images/<file> and /images/small/<file> from stubs/images/.
Replies follow the app's envelope {"status": bool, "msg": str, "info": [...]}; a wrong or missing
token gives {"status": false, "msg": "Invalid Token"}; a guest token gives
{"status": false, "msg": "Not available for guest users"} for per-delegate requests.
"""
import argparse
import html
import json
import os
import random
import re
import secrets
import sqlite3
import sys
import threading
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit, unquote

HERE = os.path.dirname(os.path.abspath(__file__))
IMAGES = os.path.join(HERE, "images")
DAYS = ["2027-12-14", "2027-12-15", "2027-12-16"]     # GlobalStuffs.day1..day3
DAY_NAMES = ["Day 1", "Day 2", "Day 3"]
INVALID_TOKEN = "Invalid Token"
GUEST_MSG = "Not available for guest users"
BANNER_SLOTS = ["appointments", "delegates_list", "delegates_prof", "event_details", "exhi_det",
                "exhi_list", "notes", "noti_list", "programe_schedule", "speakers_list", "sponsor_list"]


class Fail(Exception):
    """A request that is answered with {"status": false, "msg": ...}."""


def now():
    return datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def norm_date(s):
    """yyyy/M/d, yyyy-M-d, yyyy-MM-dd (and yyyy.M.d) -> yyyy-MM-dd, or None."""
    m = re.fullmatch(r"\s*(\d{4})[-/.](\d{1,2})[-/.](\d{1,2})\s*", s or "")
    if not m:
        return None
    try:
        return datetime(int(m[1]), int(m[2]), int(m[3])).strftime("%Y-%m-%d")
    except ValueError:
        return None


def norm_time(s):
    """H:m, HH:mm, HH:mm:ss -> HH:mm. A minute of 60 rolls over ("10:60" -> "11:00")."""
    m = re.fullmatch(r"\s*(\d{1,2}):(\d{1,2})(?::\d{1,2})?\s*", s or "")
    if not m or int(m[2]) > 60:
        return None
    total = int(m[1]) * 60 + int(m[2])
    return "%02d:%02d" % divmod(total, 60) if total < 24 * 60 else None


def add_minutes(hhmm, minutes):
    h, m = map(int, hhmm.split(":"))
    total = min(h * 60 + m + minutes, 23 * 60 + 59)
    return "%02d:%02d" % divmod(total, 60)


class Ctx:
    """One request: merged params, the base URL for links, and who is asking."""

    def __init__(self, params, base):
        self.p, self.base = params, base
        self.me = None          # delegate id of the signed-in delegate
        self.guest = False
        self.token = params.get("token", "")

    def get(self, name, default=""):
        return self.p.get(name, default).strip()

    def url(self, value):
        """File name under stubs/images -> absolute URL; absolute URLs pass through."""
        if not value:
            return ""
        if re.match(r"^[a-z]+:", value):
            return value
        return "%s/images/%s" % (self.base, value)

    def img_link(self, value):
        """A delegate picture: the small size (the app drops "small/" for the full size)."""
        if not value:
            return self.base + "/images/noimage.jpg"
        if re.match(r"^[a-z]+:", value):
            return value
        return "%s/images/small/%s" % (self.base, value)


def ok(msg="", info=None, **extra):
    out = {"status": True, "msg": msg}
    if info is not None:
        out["info"] = info
    out.update(extra)
    return out


# access levels: PUBLIC needs no token, ANY takes a delegate or guest token, DELEGATE only a
# delegate token (a guest gets GUEST_MSG).
PUBLIC, ANY, DELEGATE = "public", "any", "delegate"
ROUTES = {}


def route(name, access=DELEGATE):
    def deco(fn):
        ROUTES[name] = (fn, access)
        return fn
    return deco


class Api:
    def __init__(self):
        self.lock = threading.Lock()
        self.db = sqlite3.connect(":memory:", check_same_thread=False)
        self.db.row_factory = sqlite3.Row
        with open(os.path.join(HERE, "schema.sql"), encoding="utf-8") as f:
            self.db.executescript(f.read())
        with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f:
            seed = json.load(f)
        for table, rows in seed.items():
            if table.startswith("_"):
                continue
            for row in rows:
                cols = list(row)
                self.db.execute("INSERT INTO %s (%s) VALUES (%s)" % (table, ",".join(cols), ",".join("?" * len(cols))),
                                [row[c] for c in cols])
        self.db.commit()

    # ---- small database helpers ----
    def q(self, sql, *args):
        return self.db.execute(sql, args).fetchall()

    def one(self, sql, *args):
        return self.db.execute(sql, args).fetchone()

    def run(self, sql, *args):
        return self.db.execute(sql, args)

    def delegate(self, did):
        return self.one("SELECT * FROM delegate WHERE id=?", did) if did else None

    def must_delegate(self, did):
        d = self.delegate(did)
        if not d:
            raise Fail("Invalid Delegate ID")
        return d

    def new_token(self, delegate_id, device_id=""):
        tok = secrets.token_hex(16)
        self.run("INSERT INTO token VALUES (?,?,?,?)", tok, delegate_id, device_id, now())
        return tok

    # ---- dispatch ----
    def handle(self, params, base):
        ctx = Ctx(params, base)
        kind = params.get("type", "")
        if kind not in ROUTES:
            return {"status": False, "msg": "Unknown request"}
        fn, access = ROUTES[kind]
        with self.lock:
            try:
                if access != PUBLIC:
                    row = self.one("SELECT * FROM token WHERE token=?", ctx.token) if ctx.token else None
                    if not row:
                        raise Fail(INVALID_TOKEN)
                    ctx.me, ctx.guest = row["delegate_id"], row["delegate_id"] is None
                    if access == DELEGATE and ctx.guest:
                        raise Fail(GUEST_MSG)
                out = fn(self, ctx)
                self.db.commit()
                return out
            except Fail as e:
                self.db.rollback()
                return {"status": False, "msg": str(e)}

    # ---- shared row builders ----
    def delegate_row(self, ctx, d):
        return {"delegate_id": d["id"], "badge": d["badge"], "designation": d["designation"],
                "company": d["company"], "img_link": ctx.img_link(d["img"])}

    def login_info(self, ctx, d, token):
        return {"token": token, "delegate_id": d["id"], "badge": d["badge"], "img_link": ctx.img_link(d["img"]),
                "qr_image": ctx.url("qr.png"), "barcode_image": ctx.url("barcode.png"),
                "user_type": d["user_type"], "company": d["company"], "email": d["email"] or ""}

    def speaker_obj(self, ctx, d, sub_id):
        row = self.delegate_row(ctx, d)
        row.update({"delgate_id": d["id"], "seminar_id": sub_id})
        return row

    def exhibitor_short(self, ctx, e):
        return {"id": e["id"], "name": e["name"], "logo": ctx.url(e["logo"]), "pic": ctx.url(e["pic"]),
                "about": e["about"], "address": e["address"], "exhibitor_stall_no": e["stall_no"], "booth": e["stall_no"]}

    def notify(self, delegate_id, title, content):
        n = datetime.now()
        self.run("INSERT INTO notification (delegate_id,title,content,date,time,is_read) VALUES (?,?,?,?,?,0)",
                 delegate_id, title, content, n.strftime("%Y-%m-%d"), n.strftime("%H:%M"))


def paging(ctx, start_param):
    """(limit, offset) from pagesize and page_no/st_with; bad values fall back to 'all'."""
    try:
        size = max(1, int(ctx.get("pagesize") or 1000))
    except ValueError:
        size = 1000
    try:
        start = max(0, int(ctx.get(start_param) or 0))
    except ValueError:
        start = 0
    return size, (start * size if start_param == "page_no" else start)


def like(text):
    return "%" + text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%"


# =====================================================================================
# Sign-in, sign-out, chat registration
# =====================================================================================

@route("otp", PUBLIC)
def r_otp(api, ctx):
    d = api.delegate(ctx.get("delegate_id"))
    if not d:
        raise Fail("Invalid Delegate ID")
    code = "%06d" % random.SystemRandom().randrange(10 ** 6)
    api.run("INSERT OR REPLACE INTO otp VALUES (?,?,?)", d["id"], code, now())
    print("OTP %s %s" % (d["id"], code), flush=True)
    return ok("OTP sent")


@route("login", PUBLIC)
def r_login(api, ctx):
    did, code = ctx.get("delegate_id"), ctx.get("user_password")
    row = api.one("SELECT code FROM otp WHERE delegate_id=?", did)
    if not row or not code or row["code"] != code:
        raise Fail("Invalid credentials")
    api.run("DELETE FROM otp WHERE delegate_id=?", did)           # one-time
    if ctx.get("fcm_token") and ctx.get("fcm_token") != "null":
        api.run("UPDATE delegate SET fcm_token=? WHERE id=?", ctx.get("fcm_token"), did)
    d = api.delegate(did)
    return ok("Successfully logged in", [api.login_info(ctx, d, api.new_token(did))])


@route("socialMedial", PUBLIC)
def r_social(api, ctx):
    email, name = ctx.get("user_email"), ctx.get("user_name")
    if not re.fullmatch(r"[^@\s]+@[^@\s]+", email):
        raise Fail("A valid e-mail address is needed")
    d = api.one("SELECT * FROM delegate WHERE email=?", email)
    if not d:
        last = api.one("SELECT MAX(CAST(id AS INTEGER)) AS m FROM delegate")["m"] or 1000
        new_id = str(last + 1)
        image = ctx.get("user_image")
        api.run("INSERT INTO delegate (id,badge,email,img,user_type,category_id,media) VALUES (?,?,?,?,?,?,?)",
                new_id, name or email.split("@")[0], email, image if image.startswith("http") else "",
                "20", "19", ctx.get("user_media"))
        d = api.delegate(new_id)
    return ok("Successfully logged in", [api.login_info(ctx, d, api.new_token(d["id"]))])


@route("guestLogin", PUBLIC)
def r_guest(api, ctx):
    return ok("Logged in as guest", [{"token": api.new_token(None, ctx.get("device_id"))}])


@route("chatRegistration")
def r_chat_registration(api, ctx):
    fcm = ctx.get("fcm_user_id")
    if not fcm or fcm == "null":
        raise Fail("fcm_user_id is missing")
    api.run("UPDATE delegate SET fcm_user_id=? WHERE id=?", fcm, ctx.me)
    return ok("Chat registered")


@route("Logout", ANY)
def r_logout(api, ctx):
    api.run("DELETE FROM token WHERE token=?", ctx.token)
    return ok("Logged out")


# =====================================================================================
# Own profile, settings, notifications, survey, logistics
# =====================================================================================

@route("profile")
def r_profile(api, ctx):
    d = api.delegate(ctx.me)
    row = api.delegate_row(ctx, d)
    row.update({"email": d["email"] or "", "mobile": d["mobile"], "country": d["country"],
                "comany_description": d["company_description"], "product": d["product"],
                "address": d["address"], "state": d["state"], "website": d["website"],
                "user_type": d["user_type"], "designation_edit": bool(d["designation_edit"]),
                "company_edit": bool(d["company_edit"])})
    return ok("", [row])


@route("profileEdit")
def r_profile_edit(api, ctx):
    d = api.delegate(ctx.me)
    p = ctx.p
    fields = {"company_description": p.get("bio", d["company_description"]),
              "product": p.get("product", d["product"])}
    if p.get("phone", "").strip():
        fields["mobile"] = p["phone"].strip()
    if p.get("email", "").strip():
        email = p["email"].strip()
        other = api.one("SELECT id FROM delegate WHERE email=? AND id<>?", email, d["id"])
        if not re.fullmatch(r"[^@\s]+@[^@\s]+", email) or other:
            raise Fail("This e-mail address cannot be used")
        fields["email"] = email
    if "member_designation" in p and d["designation_edit"]:
        fields["designation"] = p["member_designation"].strip()
    if "member_company" in p and d["company_edit"]:
        fields["company"] = p["member_company"].strip()
    if "password" in p:
        if len(p["password"]) < 4:
            raise Fail("Password must have at least 4 characters")
        fields["password"] = p["password"]
    api.run("UPDATE delegate SET %s WHERE id=?" % ",".join(k + "=?" for k in fields), *fields.values(), d["id"])
    return ok("Profile updated")


@route("settings")
def r_settings(api, ctx):
    d = api.delegate(ctx.me)
    return ok("", None, appointment=d["appointment"], chat=d["chat"], contact_hide=d["contact_hide"])


def set_flag(api, ctx, column, value, texts):
    if value not in ("10", "20"):
        raise Fail("Invalid value")
    api.run("UPDATE delegate SET %s=? WHERE id=?" % column, value, ctx.me)
    return ok(texts[value])


@route("contact_hide")
def r_contact_hide(api, ctx):
    return set_flag(api, ctx, "contact_hide", ctx.get("contact_hide"),
                    {"10": "Your contact is hidden from other delegates", "20": "Your contact is visible to other delegates"})


@route("block_appointment")
def r_block_appointment(api, ctx):
    return set_flag(api, ctx, "appointment", ctx.get("status"),
                    {"10": "Appointment requests blocked", "20": "Appointment requests allowed"})


@route("block_chat")
def r_block_chat(api, ctx):
    return set_flag(api, ctx, "chat", ctx.get("status"), {"10": "Chat blocked", "20": "Chat allowed"})


@route("NotificationList")
def r_notifications(api, ctx):
    rows = api.q("SELECT * FROM notification WHERE delegate_id=? ORDER BY date DESC, time DESC, id DESC", ctx.me)
    # status "10" = read, "20" = unread (the list paints "20" black and marks a tapped row "10")
    return ok("", [{"id": str(n["id"]), "title": n["title"], "content": n["content"], "date": n["date"],
                    "time": n["time"], "status": "10" if n["is_read"] else "20"} for n in rows])


@route("NotificationMarkread")
def r_mark_read(api, ctx):
    cur = api.run("UPDATE notification SET is_read=1 WHERE id=? AND delegate_id=?", ctx.get("id"), ctx.me)
    if not cur.rowcount:
        raise Fail("Notification not found")
    return ok("Marked as read")


def next_question(api, me):
    return api.one("SELECT * FROM survey_question WHERE id NOT IN (SELECT question_id FROM survey_answer WHERE owner=?)"
                   " ORDER BY question_no", me)


@route("survey_status")
def r_survey_status(api, ctx):
    if not api.one("SELECT 1 FROM survey_question"):
        raise Fail("Feedback is not open yet")
    if not next_question(api, ctx.me):
        raise Fail("You have already given your feedback. Thank you!")
    return ok("Feedback is open")


@route("survey_question")
def r_survey_question(api, ctx):
    qn = next_question(api, ctx.me)
    if not qn:
        raise Fail("Thank you! You have answered all the questions.")
    total = api.one("SELECT COUNT(*) AS n FROM survey_question")["n"]
    choices = api.q("SELECT value, description FROM survey_choice WHERE question_id=? ORDER BY value", qn["id"])
    return ok("", [{"id": qn["id"], "question_no": str(qn["question_no"]), "question": qn["question"],
                    "choices": [{"choice_value": str(c["value"]), "description": c["description"]} for c in choices]}],
              total_question=str(total))


@route("survey_answer")
def r_survey_answer(api, ctx):
    qn = api.one("SELECT * FROM survey_question WHERE id=?", ctx.get("question_id"))
    if not qn:
        raise Fail("Unknown question")
    try:
        value = int(ctx.get("choice_value") or "0")
    except ValueError:
        raise Fail("Please select an option")
    has_choices = api.one("SELECT 1 FROM survey_choice WHERE question_id=?", qn["id"])
    if has_choices and not api.one("SELECT 1 FROM survey_choice WHERE question_id=? AND value=?", qn["id"], value):
        raise Fail("Please select an option")
    api.run("INSERT OR REPLACE INTO survey_answer VALUES (?,?,?,?)", ctx.me, qn["id"], value, ctx.get("remark"))
    return ok("Answer saved")


@route("logistics")
def r_logistics(api, ctx):
    rows = api.q("SELECT * FROM logistics WHERE delegate_id=? ORDER BY id", ctx.me)
    return ok("", [{"logistics_type": r["type"], "logistics_name": r["name"], "logistics_file": ctx.url(r["file"])}
                   for r in rows])


@route("delPickup")
def r_pickup(api, ctx):
    rows = api.q("SELECT * FROM pickup WHERE delegate_id=? ORDER BY date, time", ctx.me)
    return ok("", [{"pickup_date": r["date"], "pickup_time": r["time"], "pickup_place": r["place"],
                    "pickup_vehicle_no": r["vehicle_no"], "pickup_driver_name": r["driver_name"],
                    "pickup_driver_phone": r["driver_phone"]} for r in rows])


# =====================================================================================
# Public lists: event, media, places, banners
# =====================================================================================

@route("eventDetails", ANY)
def r_event(api, ctx):
    e = api.one("SELECT * FROM event ORDER BY id LIMIT 1")
    return ok("", [{"event_name": e["name"], "event_venue": e["venue"], "event_venue_latitude": e["latitude"],
                    "event_venue_longitude": e["longitude"],
                    "dates": [{"date": d, "day_name": n} for d, n in zip(DAYS, DAY_NAMES)]}])


@route("videoBytes", ANY)
def r_video_bytes(api, ctx):
    out = []
    for v in api.q("SELECT * FROM video ORDER BY id"):
        speakers = api.q("SELECT d.* FROM video_speaker vs JOIN delegate d ON d.id=vs.delegate_id WHERE vs.video_id=?"
                         " ORDER BY d.badge", v["id"])
        out.append({"title": v["title"], "description": v["description"], "video": ctx.url(v["video"]),
                    "image": ctx.url(v["image"]),
                    "speakers": [{"delgate_id": d["id"], "name": d["badge"], "company": d["company"],
                                  "speaker_image": ctx.img_link(d["img"])} for d in speakers]})
    return ok("", out)


@route("venueNavigation", ANY)
def r_venue(api, ctx):
    return ok("", [dict(r) for r in api.q("SELECT id, name, latitude, longitude FROM venue_place ORDER BY id")])


@route("banner_list", ANY)
def r_banners(api, ctx):
    rows = api.q("SELECT * FROM banner")
    order = {s: i for i, s in enumerate(BANNER_SLOTS)}
    rows = sorted(rows, key=lambda r: order.get(r["slot"], 99))
    return ok("", [{"slot": r["slot"], "image": ctx.url(r["image"]), "weblink": r["weblink"] or ""} for r in rows])


@route("sponsor_list", ANY)
def r_sponsors(api, ctx):
    out = []
    for c in api.q("SELECT * FROM sponsor_category ORDER BY sort, id"):
        rows = api.q("SELECT * FROM sponsor WHERE category_id=? ORDER BY name", c["id"])
        out.append({"category_name": c["name"], "sponsors": [
            {"sponsor_id": s["id"], "sponsor_name": s["name"], "sponsor_image": ctx.url(s["image"]),
             "sponsor_website": s["website"], "sponsor_date": s["date"]} for s in rows]})
    return ok("", out)


@route("award_list", ANY)
def r_awards(api, ctx):
    out = []
    for c in api.q("SELECT * FROM award_category ORDER BY sort, id"):
        rows = api.q("SELECT * FROM award WHERE category_id=? ORDER BY name", c["id"])
        out.append({"category_name": c["name"], "awards": [
            {"award_id": a["id"], "award_name": a["name"], "award_image": ctx.url(a["image"]),
             "award_website": a["website"], "award_date": a["date"], "award_description": a["description"]}
            for a in rows]})
    return ok("", out)


# =====================================================================================
# Delegates: categories, list, profile, favourites, notes, contacts, scan
# =====================================================================================

@route("categoryList", ANY)
def r_categories(api, ctx):
    # `mode` (GlobalStuffs.Delegates, "10"/"20") is accepted; every category is listed, so the app
    # can preselect "19" in mode 20 and force "15" in mode 10.
    rows = api.q("SELECT id, name FROM delegate_category ORDER BY CAST(id AS INTEGER)")
    return ok("", {"delegate_category": [dict(r) for r in rows]})


@route("productList", ANY)
def r_business(api, ctx):
    cat = ctx.get("category_id")
    if cat:
        rows = api.q("SELECT id, name FROM business WHERE category_id=? ORDER BY name", cat)
    else:
        rows = api.q("SELECT id, name FROM business ORDER BY name")
    return ok("", {"bussiness": [dict(r) for r in rows]})


def chat_flag(d):
    return "10" if d["chat"] == "20" else "20"           # reply: "10" = allowed


def appointment_flag(d):
    return "10" if d["appointment"] == "20" else "20"


@route("delegateList", ANY)
def r_delegate_list(api, ctx):
    sql, args = "SELECT * FROM delegate WHERE contact_hide<>'10'", []
    if ctx.me:
        sql += " AND id<>?"
        args.append(ctx.me)
    search = ctx.get("search")
    if search:
        sql += " AND (badge LIKE ? ESCAPE '\\' OR company LIKE ? ESCAPE '\\' OR designation LIKE ? ESCAPE '\\'" \
               " OR product LIKE ? ESCAPE '\\' OR id=?)"
        args += [like(search)] * 4 + [search]
    if ctx.get("category_id"):
        sql += " AND category_id=?"
        args.append(ctx.get("category_id"))
    if ctx.get("business"):
        sql += " AND business_id=?"
        args.append(ctx.get("business"))
    size, offset = paging(ctx, "page_no")
    rows = api.q(sql + " ORDER BY badge COLLATE NOCASE LIMIT ? OFFSET ?", *args, size, offset)
    out = []
    for d in rows:
        row = api.delegate_row(ctx, d)
        row.update({"fcm_user_id": d["fcm_user_id"], "chat": chat_flag(d), "appointment": appointment_flag(d)})
        out.append(row)
    return ok("", out)


@route("delegateProfile")
def r_delegate_profile(api, ctx):
    d = api.must_delegate(ctx.get("delegate_id"))
    sessions = api.q("SELECT s.id, s.name AS main_topic, ss.name AS topic, s.date, s.start_time, s.end_time"
                     " FROM sub_speaker sp JOIN sub_session ss ON ss.id=sp.sub_id JOIN session s ON s.id=ss.session_id"
                     " WHERE sp.delegate_id=? ORDER BY s.date, s.start_time, ss.sort", d["id"])
    fav = api.one("SELECT 1 FROM favourite WHERE owner=? AND delegate_id=?", ctx.me, d["id"])
    row = api.delegate_row(ctx, d)
    row.update({"mobile": d["mobile"], "email": d["email"] or "", "website": d["website"],
                "comany_description": d["company_description"], "product": d["product"], "address": d["address"],
                "state": d["state"], "country": d["country"], "favourite": "10" if fav else "20",
                "fcm_user_id": d["fcm_user_id"], "chat": chat_flag(d), "appointment": appointment_flag(d),
                "chat_msg": "Chat blocked" if d["chat"] == "10" else "",
                "session_list": [dict(s) for s in sessions]})
    return ok("", [row])


@route("add_favourite")
def r_add_favourite(api, ctx):
    d = api.must_delegate(ctx.get("delegate_id"))
    if d["id"] == ctx.me:
        raise Fail("You cannot add yourself to favourites")
    if api.one("SELECT 1 FROM favourite WHERE owner=? AND delegate_id=?", ctx.me, d["id"]):
        api.run("DELETE FROM favourite WHERE owner=? AND delegate_id=?", ctx.me, d["id"])
        return ok("Removed from favourites", None, favourite="20")
    api.run("INSERT INTO favourite VALUES (?,?)", ctx.me, d["id"])
    return ok("Added to favourites", None, favourite="10")


@route("delegate_note_det")
def r_note_det(api, ctx):
    d = api.must_delegate(ctx.get("delegate_id"))
    row = api.one("SELECT note FROM note WHERE owner=? AND delegate_id=?", ctx.me, d["id"])
    return ok("", None, note=row["note"] if row else "")


@route("delegate_note")
def r_note(api, ctx):
    d = api.must_delegate(ctx.get("delegate_id"))
    text = ctx.p.get("note", "")
    if not text.strip():
        api.run("DELETE FROM note WHERE owner=? AND delegate_id=?", ctx.me, d["id"])
        return ok("Note removed")
    api.run("INSERT OR REPLACE INTO note VALUES (?,?,?,?)", ctx.me, d["id"], text, now())
    return ok("Note saved")


@route("delegate_note_list")
def r_note_list(api, ctx):
    rows = api.q("SELECT d.* FROM note n JOIN delegate d ON d.id=n.delegate_id WHERE n.owner=? ORDER BY n.updated DESC",
                 ctx.me)
    return ok("", [api.delegate_row(ctx, d) for d in rows])


@route("contact_list_favourite")
def r_fav_contacts(api, ctx):
    rows = api.q("SELECT d.* FROM favourite f JOIN delegate d ON d.id=f.delegate_id WHERE f.owner=?"
                 " ORDER BY d.badge COLLATE NOCASE", ctx.me)
    return ok("", [api.delegate_row(ctx, d) for d in rows])


@route("contact_list_scanned")
def r_scanned_contacts(api, ctx):
    rows = api.q("SELECT d.* FROM scan s JOIN delegate d ON d.id=s.delegate_id WHERE s.owner=?"
                 " ORDER BY s.scanned DESC, d.badge", ctx.me)
    return ok("", [api.delegate_row(ctx, d) for d in rows])


@route("scan")
def r_scan(api, ctx):
    code = ctx.p.get("code", "").strip()
    d = api.delegate(code.split("\t")[0].strip()) if code else None
    if not d:
        raise Fail("Invalid code")
    if d["id"] == ctx.me:
        raise Fail("This is your own badge")
    known = api.one("SELECT 1 FROM scan WHERE owner=? AND delegate_id=?", ctx.me, d["id"])
    if not known:
        api.run("INSERT INTO scan VALUES (?,?,?)", ctx.me, d["id"], now())
    exhibitors = api.q("SELECT * FROM exhibitor WHERE contact_delegate_id=?", d["id"])
    for e in exhibitors:
        api.run("INSERT OR IGNORE INTO exhibitor_scan VALUES (?,?,?)", ctx.me, e["id"], now())
    msg = ("%s is already in your scanned contacts" if known else "%s added to your scanned contacts") % d["badge"]
    if exhibitors:
        msg += " (exhibitor: %s)" % ", ".join(e["name"] for e in exhibitors)
    return ok(msg, [{"delegate_id": d["id"], "badge": d["badge"], "company": d["company"],
                     "exhibitor_ids": [e["id"] for e in exhibitors]}])


@route("scanned_exhibitors")
def r_scanned_exhibitors(api, ctx):
    rows = api.q("SELECT e.* FROM exhibitor_scan s JOIN exhibitor e ON e.id=s.exhibitor_id WHERE s.owner=?"
                 " ORDER BY s.scanned DESC, e.name", ctx.me)
    return ok("", [api.exhibitor_short(ctx, e) for e in rows])


# =====================================================================================
# Exhibitors
# =====================================================================================

@route("getExhibitorcategoryList", ANY)
def r_exhibitor_categories(api, ctx):
    return ok("", [dict(r) for r in api.q("SELECT id, name FROM exhibitor_category ORDER BY name")])


@route("exhibitor_list", ANY)
def r_exhibitor_list(api, ctx):
    sql, args = "SELECT * FROM exhibitor WHERE 1", []
    search = ctx.get("search")
    if search:
        sql += " AND (name LIKE ? ESCAPE '\\' OR about LIKE ? ESCAPE '\\' OR products LIKE ? ESCAPE '\\'" \
               " OR stall_no LIKE ? ESCAPE '\\')"
        args += [like(search)] * 4
    if ctx.get("category"):
        sql += " AND category_id=?"
        args.append(ctx.get("category"))
    if ctx.get("business"):
        sql += " AND business_id=?"
        args.append(ctx.get("business"))
    column = "stall_no" if ctx.get("order_by") == "10" else "name"     # 10 booth, 20 name
    direction = "DESC" if ctx.get("order_type") == "20" else "ASC"      # 10 ascending, 20 descending
    size, offset = paging(ctx, "page_no")
    rows = api.q(sql + " ORDER BY %s COLLATE NOCASE %s LIMIT ? OFFSET ?" % (column, direction), *args, size, offset)
    return ok("", [api.exhibitor_short(ctx, e) for e in rows])


@route("exhibitor_det", ANY)
def r_exhibitor_det(api, ctx):
    e = api.one("SELECT * FROM exhibitor WHERE id=?", ctx.get("id"))
    if not e:
        raise Fail("Exhibitor not found")
    row = api.exhibitor_short(ctx, e)
    row.update({k: e[k] for k in ("certifications", "email", "phone", "web", "products", "contact_name")})
    row.update({"brochure": ctx.url(e["brochure"]), "video": ctx.url(e["video"])})
    c = api.delegate(e["contact_delegate_id"])
    row.update({"delgate_id": c["id"] if c else "", "delegate_badge": c["badge"] if c else "",
                "fcm_user_id": c["fcm_user_id"] if c else "",
                "chat": chat_flag(c) if c else "20", "appointment": appointment_flag(c) if c else "20"})
    return ok("", [row])


# =====================================================================================
# Agenda: appointments, to-dos, favourite sessions
# =====================================================================================

def agenda_row(**kw):
    row = dict.fromkeys(["id", "date", "from", "to", "type", "remarks", "location", "delegate_id", "name", "badge",
                         "company", "b2b_status", "note", "seminar_name", "seminar_venue", "img_link"], "")
    row.update(kw)
    return row


@route("b2blist")
def r_b2blist(api, ctx):
    day = norm_date(ctx.get("date"))
    if not day:
        raise Fail("Invalid date")
    rows = []
    for a in api.q("SELECT * FROM appointment WHERE date=? AND state<>'cancelled' AND ? IN (requester, receiver)",
                   day, ctx.me):
        mine = a["requester"] == ctx.me
        other = api.delegate(a["receiver"] if mine else a["requester"])
        # b2b_status: "10" confirmed, "20" request received (awaiting my answer), "30" request sent by me
        status = "10" if a["state"] == "confirmed" else ("30" if mine else "20")
        rows.append(agenda_row(id=str(a["id"]), date=a["date"], type="10", remarks=a["remarks"], location=a["location"],
                               delegate_id=other["id"], name=other["badge"], badge=other["badge"],
                               company=other["company"], b2b_status=status, img_link=ctx.img_link(other["img"]),
                               **{"from": a["from_time"], "to": a["to_time"]}))
    for t in api.q("SELECT * FROM todo WHERE owner=? AND date=?", ctx.me, day):
        rows.append(agenda_row(id=str(t["id"]), date=t["date"], type="20", note=t["note"],
                               **{"from": t["time"], "to": add_minutes(t["time"], 30)}))
    for s in api.q("SELECT s.* FROM session_favourite f JOIN session s ON s.id=f.session_id WHERE f.owner=? AND s.date=?",
                   ctx.me, day):
        rows.append(agenda_row(id=s["id"], date=s["date"], type="30", seminar_name=s["name"], seminar_venue=s["venue"],
                               **{"from": s["start_time"], "to": s["end_time"]}))
    rows.sort(key=lambda r: (r["from"], r["type"]))
    return ok("", rows)


def clash(api, who, day, start, end, skip_id=None):
    return api.one("SELECT * FROM appointment WHERE date=? AND state<>'cancelled' AND ? IN (requester, receiver)"
                   " AND from_time<? AND ?<to_time AND id IS NOT ?", day, who, end, start, skip_id)


@route("NewAppointAdd")
def r_new_appointment(api, ctx):
    other = api.must_delegate(ctx.get("delegate_id"))
    if other["id"] == ctx.me:
        raise Fail("You cannot book an appointment with yourself")
    if other["appointment"] == "10":
        raise Fail("%s is not accepting appointment requests" % other["badge"])
    day, start, end = norm_date(ctx.get("date")), norm_time(ctx.get("from")), norm_time(ctx.get("to"))
    if day not in DAYS:
        raise Fail("Please choose one of the event days (%s)" % ", ".join(DAYS))
    if not start or not end or start >= end:
        raise Fail("Please choose a valid time")
    if not ctx.get("location"):
        raise Fail("Please enter a location")
    for who in (ctx.me, other["id"]):
        if clash(api, who, day, start, end):
            raise Fail(("You already have" if who == ctx.me else "%s already has" % other["badge"])
                       + " an appointment at that time")
    api.run("INSERT INTO appointment (requester,receiver,date,from_time,to_time,location,remarks,state,created)"
            " VALUES (?,?,?,?,?,?,?,?,?)", ctx.me, other["id"], day, start, end, ctx.get("location"),
            ctx.get("remarks"), "requested", now())
    me = api.delegate(ctx.me)
    api.notify(other["id"], "Appointment request", "%s asks to meet you on %s at %s." % (me["badge"], day, start))
    return ok("Appointment request sent")


def my_appointment(api, ctx):
    a = api.one("SELECT * FROM appointment WHERE id=? AND ? IN (requester, receiver)", ctx.get("id"), ctx.me)
    if not a:
        raise Fail("Appointment not found")
    return a


@route("Appointaccept")
def r_accept(api, ctx):
    a = my_appointment(api, ctx)
    if a["receiver"] != ctx.me or a["state"] != "requested":
        raise Fail("This appointment cannot be confirmed")
    api.run("UPDATE appointment SET state='confirmed' WHERE id=?", a["id"])
    me = api.delegate(ctx.me)
    api.notify(a["requester"], "Appointment confirmed",
               "%s confirmed your appointment on %s at %s." % (me["badge"], a["date"], a["from_time"]))
    return ok("Appointment confirmed")


@route("Appointcancel")
def r_cancel(api, ctx):
    a = my_appointment(api, ctx)
    if a["state"] == "cancelled":
        raise Fail("This appointment is already cancelled")
    rejected = a["receiver"] == ctx.me and a["state"] == "requested"
    api.run("UPDATE appointment SET state='cancelled' WHERE id=?", a["id"])
    other = a["requester"] if a["receiver"] == ctx.me else a["receiver"]
    me = api.delegate(ctx.me)
    api.notify(other, "Appointment " + ("rejected" if rejected else "cancelled"),
               "%s %s the appointment on %s at %s." % (me["badge"], "rejected" if rejected else "cancelled",
                                                       a["date"], a["from_time"]))
    return ok("Appointment rejected" if rejected else "Appointment cancelled")


def todo_fields(ctx):
    day, time = norm_date(ctx.get("date")), norm_time(ctx.get("time"))
    if day not in DAYS:
        raise Fail("Please choose one of the event days (%s)" % ", ".join(DAYS))
    if not time:
        raise Fail("Please choose a valid time")
    return day, time


@route("saveTodo")
def r_save_todo(api, ctx):
    day, time = todo_fields(ctx)
    api.run("INSERT INTO todo (owner,date,time,note) VALUES (?,?,?,?)", ctx.me, day, time, ctx.p.get("note", ""))
    return ok("To-do saved")


@route("editTodo")
def r_edit_todo(api, ctx):
    day, time = todo_fields(ctx)
    cur = api.run("UPDATE todo SET date=?, time=?, note=? WHERE id=? AND owner=?", day, time, ctx.p.get("note", ""),
                  ctx.get("id"), ctx.me)
    if not cur.rowcount:
        raise Fail("To-do not found")
    return ok("To-do updated")


@route("deleteTodo")
def r_delete_todo(api, ctx):
    if not api.run("DELETE FROM todo WHERE id=? AND owner=?", ctx.get("id"), ctx.me).rowcount:
        raise Fail("To-do not found")
    return ok("To-do deleted")


# =====================================================================================
# Programme: sessions, sub-sessions, speakers, favourites, ratings, questions
# =====================================================================================

@route("programSchedule", ANY)
def r_program(api, ctx):
    day = ctx.get("date")
    if day:
        day = norm_date(day)
        if not day:
            raise Fail("Invalid date")
        rows = api.q("SELECT * FROM session WHERE date=? ORDER BY start_time, id", day)
    else:
        rows = api.q("SELECT * FROM session ORDER BY date, start_time, id")
    favs = {r["session_id"] for r in api.q("SELECT session_id FROM session_favourite WHERE owner=?", ctx.me)}
    return ok("", [{"id": s["id"], "name": s["name"], "start_time": s["start_time"], "end_time": s["end_time"],
                    "description": s["description"], "venue": s["venue"], "type": s["type"], "date": s["date"],
                    "favorite": "10" if s["id"] in favs else "20"} for s in rows])


def main_session(api, sid):
    s = api.one("SELECT * FROM session WHERE id=?", sid)
    if not s:
        raise Fail("Session not found")
    return s


@route("session_schedule", ANY)
def r_session_schedule(api, ctx):
    s = main_session(api, ctx.get("id"))
    out = []
    for sub in api.q("SELECT * FROM sub_session WHERE session_id=? ORDER BY sort, id", s["id"]):
        speakers = api.q("SELECT d.* FROM sub_speaker sp JOIN delegate d ON d.id=sp.delegate_id WHERE sp.sub_id=?"
                         " ORDER BY d.badge", sub["id"])
        out.append({"id": sub["id"], "name": sub["name"], "note": sub["note"], "question": sub["question"],
                    "feedback": sub["feedback"], "pdf": ctx.url(sub["pdf"]),
                    "speakers": [api.speaker_obj(ctx, d, sub["id"]) for d in speakers]})
    return ok("", out)


@route("seminar_query_status")
def r_query_status(api, ctx):
    s = main_session(api, ctx.get("main_seminar_id"))
    if not s["allow_ask"]:
        raise Fail("Questions are not allowed for this session")
    return ok("Questions are open")


@route("seminar_rate_status")
def r_rate_status(api, ctx):
    s = main_session(api, ctx.get("main_seminar_id"))
    if not s["allow_rate"]:
        raise Fail("Rating is not allowed for this session")
    open_subs = api.q("SELECT id FROM sub_session WHERE session_id=? AND feedback='10' AND id NOT IN"
                      " (SELECT sub_id FROM rating WHERE owner=?)", s["id"], ctx.me)
    if not open_subs:
        raise Fail("You have already rated this session")
    return ok("Rating is open")


def sub_and_session(api, sub_id):
    sub = api.one("SELECT * FROM sub_session WHERE id=?", sub_id)
    if not sub:
        raise Fail("Please choose a session")
    return sub, main_session(api, sub["session_id"])


@route("session_rating")
def r_session_rating(api, ctx):
    sub, s = sub_and_session(api, ctx.get("id"))
    if not s["allow_rate"] or sub["feedback"] != "10":
        raise Fail("Rating is not allowed for this session")
    try:
        rate = float(ctx.get("rate"))
    except ValueError:
        rate = 0
    if not 0 < rate <= 5:
        raise Fail("Please give a rating from 1 to 5")
    if api.one("SELECT 1 FROM rating WHERE owner=? AND sub_id=?", ctx.me, sub["id"]):
        raise Fail("You have already rated this session")
    api.run("INSERT INTO rating VALUES (?,?,?,?,?)", ctx.me, sub["id"], rate, ctx.p.get("note", ""), now())
    return ok("Feedback posted successfully")


@route("session_query")
def r_session_query(api, ctx):
    sub, s = sub_and_session(api, ctx.get("id"))
    if not s["allow_ask"] or sub["question"] != "10":
        raise Fail("Questions are not allowed for this session")
    text = ctx.p.get("query", "").strip()
    if not text:
        raise Fail("Please type your question")
    speaker = ctx.get("speaker")
    if speaker and not api.one("SELECT 1 FROM sub_speaker WHERE sub_id=? AND delegate_id=?", sub["id"], speaker):
        raise Fail("This speaker is not part of the session")
    api.run("INSERT INTO question (owner,sub_id,speaker,query,show_member,created) VALUES (?,?,?,?,?,?)",
            ctx.me, sub["id"], speaker, text, ctx.get("show_member"), now())
    return ok("Query posted successfully")


@route("speaker_list", ANY)
def r_speakers(api, ctx):
    rows = api.q("SELECT d.* FROM speaker s JOIN delegate d ON d.id=s.delegate_id ORDER BY s.sort, d.badge")
    return ok("", [api.delegate_row(ctx, d) for d in rows])


@route("seminarFavourite")
def r_seminar_favourite(api, ctx):
    s = main_session(api, ctx.get("id"))
    if api.one("SELECT 1 FROM session_favourite WHERE owner=? AND session_id=?", ctx.me, s["id"]):
        api.run("DELETE FROM session_favourite WHERE owner=? AND session_id=?", ctx.me, s["id"])
        return ok("Removed from your agenda", None, favorite="20")
    api.run("INSERT INTO session_favourite VALUES (?,?)", ctx.me, s["id"])
    return ok("Added to your agenda", None, favorite="10")


@route("countPPT", ANY)
def r_count_ppt(api, ctx):
    sub = api.one("SELECT id FROM sub_session WHERE id=?", ctx.get("id"))
    if not sub:
        raise Fail("Session not found")
    who = ctx.me or ""                                      # guests share one count
    api.run("INSERT INTO ppt_view VALUES (?,?,1) ON CONFLICT (owner, sub_id) DO UPDATE SET views=views+1", who, sub["id"])
    n = api.one("SELECT views FROM ppt_view WHERE owner=? AND sub_id=?", who, sub["id"])["views"]
    return ok("Counted", None, count=str(n))


# =====================================================================================
# Abstracts
# =====================================================================================

@route("theme_list", ANY)
def r_themes(api, ctx):
    return ok("", [dict(r) for r in api.q("SELECT id, name FROM theme ORDER BY name")])


@route("abstractList", ANY)
def r_abstracts(api, ctx):
    sql, args = "SELECT * FROM abstract WHERE 1", []
    search = ctx.get("search")
    if search:
        sql += " AND (heading LIKE ? ESCAPE '\\' OR author LIKE ? ESCAPE '\\' OR organisation LIKE ? ESCAPE '\\')"
        args += [like(search)] * 3
    if ctx.get("theme_id"):
        sql += " AND theme_id=?"
        args.append(ctx.get("theme_id"))
    size, offset = paging(ctx, "st_with")
    rows = api.q(sql + " ORDER BY CAST(id AS INTEGER) LIMIT ? OFFSET ?", *args, size, offset)
    return ok("", [{"abstract_id": a["id"], "abstract_heading": a["heading"], "organisation": a["organisation"],
                    "author": a["author"], "abstract_file": ctx.url(a["file"])} for a in rows])


@route("abstractDetails", ANY)
def r_abstract_details(api, ctx):
    a = api.one("SELECT a.*, t.name AS theme_name FROM abstract a LEFT JOIN theme t ON t.id=a.theme_id WHERE a.id=?",
                ctx.get("abstract_id"))
    if not a:
        raise Fail("Abstract not found")
    return ok("", [{"id": a["id"], "author": a["author"], "organisation": a["organisation"],
                    "abstract_heading": a["heading"], "co_author": a["co_author"], "email": a["email"],
                    "theme_name": a["theme_name"] or "", "objective": a["objective"], "methodology": a["methodology"],
                    "results_conclusions": a["results"], "del_pic": ctx.url(a["del_pic"]),
                    "abstract_file": ctx.url(a["file"])}])


# =====================================================================================
# Web pages shown in the app's web view
# =====================================================================================

PAGES = {"gallery": "Event Gallery", "faq": "App FAQs", "place_interest": "Place of Interest",
         "venue": "Venue Layout", "booth": "Booth Layout", "feedback": "Event Feedback"}


def page_html(api, params, base):
    name = params.get("name", "")
    if name not in PAGES:
        return 404, "<h1>Page not found</h1>"
    e = html.escape
    ctx = Ctx(params, base)
    body = []
    with api.lock:
        if name == "gallery":
            body = ['<img src="%s" alt="" width="160">' % e(ctx.url(b["image"]))
                    for b in api.q("SELECT DISTINCT image FROM banner")]
        elif name == "faq":
            body = ["<h3>How do I sign in?</h3><p>Enter your delegate ID; a one-time password is sent to you.</p>",
                    "<h3>Where is my badge?</h3><p>Open My Badge from the menu to show your QR code.</p>"]
        elif name == "place_interest":
            body = ["<ul>"] + ["<li>%s (%s, %s)</li>" % (e(p["name"]), p["latitude"], p["longitude"])
                               for p in api.q("SELECT * FROM venue_place ORDER BY id")] + ["</ul>"]
        elif name == "venue":
            ev = api.one("SELECT * FROM event LIMIT 1")
            body = ["<p>%s</p>" % e(ev["venue"]), '<img src="%s" alt="" width="240">' % e(ctx.url("venue.png"))]
        elif name == "booth":
            body = ["<table>"] + ["<tr><td>%s</td><td>%s</td></tr>" % (e(x["stall_no"]), e(x["name"]))
                                  for x in api.q("SELECT * FROM exhibitor ORDER BY stall_no")] + ["</table>"]
        elif name == "feedback":
            tok = params.get("token", "")
            row = api.one("SELECT delegate_id FROM token WHERE token=?", tok) if tok else None
            if not row or row["delegate_id"] is None:
                return 403, "<h1>Event Feedback</h1><p>%s</p>" % INVALID_TOKEN
            for qn in api.q("SELECT * FROM survey_question ORDER BY question_no"):
                ans = api.one("SELECT c.description FROM survey_answer a LEFT JOIN survey_choice c ON"
                              " c.question_id=a.question_id AND c.value=a.choice_value WHERE a.owner=? AND a.question_id=?",
                              row["delegate_id"], qn["id"])
                body.append("<p>%d. %s<br><b>%s</b></p>" % (qn["question_no"], e(qn["question"]),
                                                            e(ans["description"] or "answered") if ans else "not answered yet"))
    return 200, "<h1>%s</h1>\n%s" % (e(PAGES[name]), "\n".join(body))


# =====================================================================================
# HTTP
# =====================================================================================

def make_handler(api, verbose):
    class Handler(BaseHTTPRequestHandler):
        protocol_version = "HTTP/1.1"

        def log_message(self, fmt, *args):
            if verbose:
                sys.stderr.write("%s %s\n" % (self.address_string(), fmt % args))

        def send(self, code, body, ctype):
            data = body if isinstance(body, bytes) else body.encode("utf-8")
            self.send_response(code)
            self.send_header("Content-Type", ctype)
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            if self.command != "HEAD":
                self.wfile.write(data)

        def do_GET(self):
            self.dispatch(b"")

        def do_HEAD(self):
            self.dispatch(b"")

        def do_POST(self):
            length = int(self.headers.get("Content-Length") or 0)
            self.dispatch(self.rfile.read(length) if length else b"")

        def dispatch(self, body):
            parts = urlsplit(self.path)
            path = unquote(parts.path)
            base = "http://" + (self.headers.get("Host") or "%s:%d" % self.server.server_address[:2])
            if path.startswith("/images/"):
                return self.serve_file(path[len("/images/"):])
            params = {}
            for k, v in parse_qsl(parts.query, keep_blank_values=True):
                params[k] = v                       # the last value wins, as in PHP
            if body:
                for k, v in parse_qsl(body.decode("utf-8", "replace"), keep_blank_values=True):
                    params[k] = v
            if params.get("type") == "page":
                code, text = page_html(api, params, base)
                page = '<!doctype html><html><head><meta charset="utf-8"><meta name="viewport" ' \
                       'content="width=device-width"></head><body>%s</body></html>' % text
                return self.send(code, page, "text/html; charset=utf-8")
            if path not in ("/api.php", "/"):
                return self.send(404, json.dumps({"status": False, "msg": "Not found"}), "application/json; charset=utf-8")
            reply = api.handle(params, base)
            self.send(200, json.dumps(reply, ensure_ascii=False), "application/json; charset=utf-8")

        def serve_file(self, rel):
            full = os.path.normpath(os.path.join(IMAGES, rel))
            if not full.startswith(IMAGES + os.sep) or not os.path.isfile(full):
                if rel.startswith("small/"):                     # no small copy: serve the full size
                    return self.serve_file(rel[len("small/"):])
                return self.send(404, json.dumps({"status": False, "msg": "Not found"}), "application/json; charset=utf-8")
            with open(full, "rb") as f:
                data = f.read()
            if data.startswith(b"\x89PNG"):
                ctype = "image/png"
            elif data.startswith(b"\xff\xd8"):
                ctype = "image/jpeg"
            elif data.startswith(b"%PDF"):
                ctype = "application/pdf"
            else:
                ctype = "application/octet-stream"
            self.send(200, data, ctype)

    return Handler


def main():
    ap = argparse.ArgumentParser(description=__doc__.split("\n")[0])
    ap.add_argument("--port", type=int, default=8765)
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--verbose", action="store_true", help="log each request on stderr")
    args = ap.parse_args()
    api = Api()
    server = ThreadingHTTPServer((args.host, args.port), make_handler(api, args.verbose))
    server.daemon_threads = True
    print("READY %d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
