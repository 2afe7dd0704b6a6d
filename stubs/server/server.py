"""Stand-in for the two web services the app talks to, which can't be had here: the members'
service "PremiumNews" (/premiumnews/...) and the news site "XFA" (/xfa/...).

Accounts, articles, news and the version record come from data.json next to this file and are
held in memory; registrations, new passwords and tokens live in memory only.
Start from the project root: python3 stubs/server/server.py  (listens on 127.0.0.1:28731)
"""
import json
import os
import secrets
import threading
from datetime import date, datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote_plus, urlsplit

HOST, PORT = "127.0.0.1", 28731
BASE = f"http://{HOST}:{PORT}"
HERE = os.path.dirname(os.path.abspath(__file__))
DOWNLOADS = os.path.join(HERE, "download")
FMT = "%Y-%m-%d %H:%M:%S"
LOCK = threading.Lock()


def load():
    with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
        data = json.load(f)
    now, today = datetime.now().replace(microsecond=0), date.today()
    accounts = {}
    for a in data["accounts"]:
        a["effEnd"] = (today + timedelta(days=a.pop("effEndDays"))).isoformat()
        accounts[a["loginAccount"].lower()] = a
    # Each item is daysAgo days plus a few hours old, so "within N days" holds exactly when daysAgo < N.
    for items in (data["articles"], data["news"]):
        for i, x in enumerate(items):
            x["time"] = now - timedelta(days=x["daysAgo"], hours=1 + i % 12)
        items.sort(key=lambda x: x["time"], reverse=True)
    return data, accounts


DATA, ACCOUNTS = load()
TOKENS = {}  # token -> (account key, expiry)
LOGS = []    # AddLog records


class Bad(Exception):
    """A missing or malformed parameter."""


def num(p, key, default=None):
    v = p.get(key, "")
    if v == "":
        if default is None:
            raise Bad(key)
        return default
    try:
        return int(v)
    except ValueError:
        raise Bad(key)


def need(p, *keys):
    for k in keys:
        if not p.get(k):
            raise Bad(k)
    return [p[k] for k in keys]


def page(items, p, size_key, index_key):
    size, index = num(p, size_key), num(p, index_key)
    if size < 1 or index < 1:
        raise Bad(index_key)
    return items[(index - 1) * size:index * size]


def match(items, keywords, days, fields):
    kw = keywords.strip().lower()
    since = datetime.now() - timedelta(days=days)
    return [x for x in items if (not kw or any(kw in x[f].lower() for f in fields))
            and (days <= 0 or x["time"] >= since)]


def token_ok(token, login):
    t = TOKENS.get(token or "")
    return bool(t) and t[0] == (login or "").lower() and t[1] > datetime.now()


# ---- members' service -------------------------------------------------------------------

def account(p):
    op = p.get("OpType") or p.get("opType")
    if op == "Signin":
        a = ACCOUNTS.get(p.get("LoginId", "").lower())
        if not a or a["password"] != unquote_plus(p.get("Password", "")):
            return {"MessVO": {"loginStatus": 2}}
        code = {"active": 1, "inactive": 0, "frozen": 3, "expired": 4}[a["state"]]
        if code != 1:
            return {"MessVO": {"loginStatus": code}}
        token = secrets.token_hex(16)
        TOKENS[token] = (a["loginAccount"].lower(),
                         datetime.now() + timedelta(minutes=num(p, "tokenExpires", 24 * 60)))
        return {"MessVO": {"loginStatus": 1, "token": token, "account": {
            "loginAccount": a["loginAccount"], "name": a["name"], "effEnd": a["effEnd"]}}}
    if op == "AddLog":
        LOGS.append({k: p.get(k, "") for k in ("LoginId", "logType", "terminal", "terModel", "remark")})
        return {"MessVO": {"status": 0}}
    if op == "ChangePassword":
        login, token, old, new = need(p, "LoginId", "Token", "Password", "NewPassword")
        if not token_ok(token, login):
            return {"MessVO": {"status": 1}}
        a = ACCOUNTS[login.lower()]
        if a["password"] != unquote_plus(old):
            return {"MessVO": {"status": 2}}
        a["password"] = unquote_plus(new)
        return {"MessVO": {"status": 0}}
    if op == "AppVersion":
        v = dict(DATA["version"])
        v["url"] = f"{BASE}/download/{v.pop('file')}"
        return {"Data": json.dumps(v, ensure_ascii=False)}
    raise Bad("OpType")


# ---- premium lists ------------------------------------------------------------------------

OPS = {"blsh": {"PanZhongPageList": "list", "PanZhongQueryList": "query", "PanZhongContent": "content"},
       "earlybird": {"ZzdPageList": "list", "ZzdQueryList": "query", "ZzdContent": "content",
                     "JcPageList": "list", "JcQueryList": "query"}}
SECTIONS = {"blsh": [f"BLSH-{i}" for i in range(7)], "earlybird": ["EARLYBIRD", "STRATEGY"]}


def article(x):
    return {"Id": str(x["id"]), "Title": x["title"], "Content": x["content"],
            "Type": DATA["labels"][x["lang"]][x["section"]], "CreateTime": x["time"].strftime(FMT)}


def premium(service, p):
    kind = OPS[service].get(p.get("OpType"))
    if not kind:
        raise Bad("OpType")
    code, login = need(p, "AuthCode", "LoginId")
    if kind == "content":
        need(p, "Id")
    else:
        num(p, "PageSize"), num(p, "PageIndex")
    if not token_ok(p.get("Token"), login):
        return {"Status": 12}
    lang, _, section = code.partition("-")
    if lang not in DATA["labels"] or section not in SECTIONS[service]:
        raise Bad("AuthCode")
    if section.split("-")[0] not in ACCOUNTS[login.lower()]["sections"]:
        return {"Status": 13}
    items = [x for x in DATA["articles"] if x["lang"] == lang and (
        x["section"] == section or section == "BLSH-0" and x["section"].startswith("BLSH-"))]
    if kind == "content":
        found = [x for x in items if str(x["id"]) == p["Id"]]
        if not found:
            raise Bad("Id")
        return {"Status": 10, "Data": article(found[0])}
    if kind == "query":
        items = match(items, p.get("Keywords", ""), num(p, "Days", 0), ("title", "content"))
    return {"Status": 10, "Data": [article(x) for x in page(items, p, "PageSize", "PageIndex")]}


# ---- news site ----------------------------------------------------------------------------

def typename(tid):
    return next((t["typename"] for t in DATA["newsTypes"] if t["id"] == tid), "")


def news_item(x, body=False):
    d = {"id": x["id"], "title": x["title"], "typename": typename(x["typeid"]),
         "pubdate": x["time"].strftime(FMT)}
    if body:
        d["body"] = x["body"]
    return d


def xfa_type(p):
    if p.get("type") != "NestedArctypeList":
        raise Bad("type")
    reid = num(p, "reid")
    return {"State": 1, "Data": [{"id": t["id"], "typename": t["typename"]}
                                 for t in DATA["newsTypes"] if t["reid"] == reid]}


def xfa_news(p):
    op = p.get("type")
    if op == "ArchivesContent":
        (nid,) = need(p, "id")
        found = [x for x in DATA["news"] if str(x["id"]) == nid]
        return {"State": 1, "Data": news_item(found[0], True)} if found else {"State": 0}
    if op in ("TopArchivesList", "TopArchivesQueryList"):
        items = [x for x in DATA["news"] if x["top"]]
    elif op in ("ArchivesPageList", "ArchivesQueryList"):
        tid = num(p, "typeid")
        reids = {t["id"]: t["reid"] for t in DATA["newsTypes"]}
        items = [x for x in DATA["news"] if tid in (x["typeid"], reids.get(x["typeid"]))]
    else:
        raise Bad("type")
    if op.endswith("QueryList"):
        items = match(items, p.get("keywords", ""), num(p, "days", 0), ("title", "body"))
    return {"State": 1, "Data": [news_item(x) for x in page(items, p, "pageSize", "pageIndex")]}


def xfa_member(p):
    if p.get("OpType") != "Register":
        raise Bad("OpType")
    _, email, name, password, _, _ = need(p, "AppName", "Email", "UserName", "Password", "Gender", "Weekly")
    if email.lower() in ACCOUNTS:
        return {"State": 2}
    ACCOUNTS[email.lower()] = {"loginAccount": email, "password": password, "name": name,
                               "state": "inactive", "sections": [], "effEnd": date.today().isoformat(),
                               "gender": p["Gender"], "weekly": p["Weekly"]}
    return {"State": 1}


PAGES = {"/xfa/agreement": ("Member agreement", "By registering you agree to use the news for your own reading only."),
         "/xfa/resetpassword": ("Reset password", "Enter your e-mail address and we will send you a new password.")}
ROUTES = {"/premiumnews/account": (account, "MessVO"), "/premiumnews/blsh": (lambda p: premium("blsh", p), "Status"),
          "/premiumnews/earlybird": (lambda p: premium("earlybird", p), "Status"),
          "/xfa/type": (xfa_type, "State"), "/xfa/news": (xfa_news, "State"), "/xfa/member": (xfa_member, "State")}
ERRORS = {"MessVO": {"MessVO": {"status": -1}}, "Status": {"Status": 11}, "State": {"State": -1}}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_any()

    def do_POST(self):
        self.handle_any()

    def handle_any(self):
        url = urlsplit(self.path)
        path = url.path.rstrip("/") or "/"
        p = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        size = int(self.headers.get("Content-Length") or 0)
        if size:
            body = self.rfile.read(size).decode("utf-8", "replace")
            p.update({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})
        op = p.get("OpType") or p.get("opType") or p.get("type") or ""
        if path in ROUTES:
            handler, kind = ROUTES[path]
            with LOCK:
                try:
                    answer = handler(p)
                except Bad:
                    answer = ERRORS[kind]
            self.send(200, "application/json; charset=utf-8", json.dumps(answer, ensure_ascii=False), op)
        elif path in PAGES:
            title, text = PAGES[path]
            html = f"<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>{title}</title></head>" \
                   f"<body><h1>{title}</h1><p>{text}</p></body></html>"
            self.send(200, "text/html; charset=utf-8", html, op)
        elif path.startswith("/download/") and path[10:] in os.listdir(DOWNLOADS):
            with open(os.path.join(DOWNLOADS, path[10:]), "rb") as f:
                self.send(200, "application/vnd.android.package-archive", f.read(), op)
        else:
            self.send(404, "text/plain; charset=utf-8", "not found", op)

    def send(self, code, ctype, body, op):
        data = body if isinstance(body, bytes) else body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)
        print(f"{self.command} {urlsplit(self.path).path} {op} -> {code}", flush=True)

    def log_message(self, fmt, *args):
        pass  # send() logs each request


if __name__ == "__main__":
    server = ThreadingHTTPServer((HOST, PORT), Handler)
    print(f"server stand-in listening on {BASE}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
