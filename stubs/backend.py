#!/usr/bin/env python3
"""Stand-in for the app's backend, which can't be had here.

One process answers every host name the app calls (see stubs/hosts) on port 80 and, for the https
names, on 443. Its state lives in memory, seeded from backend-data.json beside it: users, songs,
categories, guest DJs, events, albums, the embedded video, likes, comments, sponsor slides and
uploaded pictures. Paths may carry the /brivetra and /api prefixes the app's URLs use.

    python3 stubs/backend.py [--cert CERT --key KEY] [--http-port 80] [--https-port 443]
"""
import argparse
import email
import json
import math
import os
import ssl
import struct
import threading
import time
import uuid
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
PAGE_SIZE = 10
GUEST_IMAGE = "http://admin.backend.example/assets/admin/user.png"


class Backend:
    def __init__(self, data):
        self.lock = threading.Lock()
        self.users = {u["user_id"]: dict(u) for u in data["users"]}
        self.songs = {s["song_id"]: dict(s, likes=list(s["likes"])) for s in data["songs"]}
        self.categories = {c["category_id"]: c for c in data["categories"]}
        self.djs = {d["dj_id"]: d for d in data["djs"]}
        self.events = data["events"]
        self.albums = {a["album_id"]: a for a in data["albums"]}
        self.videos = {v["embedded_video_id"]: v for v in data["videos"]}
        self.video_likes = {k: dict(v) for k, v in data["video_likes"].items()}
        self.comments = {k: list(v) for k, v in data["comments"].items()}
        self.slides = data["sponsor_slides"]
        self.uploads = {}

    # --- helpers -------------------------------------------------------------------------------
    def song_rows(self, song_ids, u_id):
        return [{"song_id": s["song_id"], "song_name": s["song_name"], "artist_name": s["artist_name"],
                 "song_url": s["song_url"], "image": s["image"], "song_time": s["song_time"],
                 "like_status": 1 if u_id in s["likes"] else 0, "total_likes": len(s["likes"])}
                for s in (self.songs[i] for i in song_ids)]

    def like_counts(self, video_id):
        votes = self.video_likes.get(video_id, {}).values()
        return sum(v == "1" for v in votes), sum(v == "0" for v in votes)

    def author(self, user_id):
        user = self.users.get(user_id)
        if user is None:
            return "Guest", GUEST_IMAGE
        return user["name"], user["image"] or GUEST_IMAGE

    # --- endpoints -----------------------------------------------------------------------------
    def login(self, body, query):
        name, password = str(body.get("user_name", "")).strip(), str(body.get("password", ""))
        if not name or not password:
            return {"status": 0, "message": "User name and password are required"}
        for user in self.users.values():
            if user["user_name"] == name and user["password"] == password:
                return {"status": 1, "message": "Login successful", "user_id": user["user_id"],
                        "name": user["name"], "image": user["image"]}
        return {"status": 0, "message": "Invalid user name or password"}

    def change_password(self, body, query):
        fields = [str(body.get(k, "")) for k in ("user_id", "current_password", "new_password", "confirm_password")]
        if not all(fields):
            return {"status": 0, "message": "All fields are required"}
        user_id, current, new, confirm = fields
        user = self.users.get(user_id)
        if user is None:
            return {"status": 0, "message": "User not found"}
        if user["password"] != current:
            return {"status": 0, "message": "Current password is incorrect"}
        if new != confirm:
            return {"status": 0, "message": "New password and confirm password do not match"}
        user["password"] = new
        return {"status": 1, "message": "Password changed successfully"}

    def categories_list(self, body, query):
        return {"status": 1, "message": "Categories found",
                "data": [{k: c[k] for k in ("category_id", "category_name", "category_image")}
                         for c in self.categories.values()]}

    def songs_by_category(self, body, query):
        category = self.categories.get(as_int(body.get("category_id")))
        if category is None:
            return {"status": 0, "msg": "Category not found", "data": []}
        return {"status": 1, "msg": "Songs found", "data": self.song_rows(category["songs"], str(body.get("u_id", "")))}

    def djs_list(self, body, query):
        return {"status": 1, "message": "DJs found",
                "data": [{k: d[k] for k in ("dj_id", "dj_name", "dj_image", "insta_url")} for d in self.djs.values()]}

    def dj_songs(self, body, query):
        dj = self.djs.get(as_int(body.get("feature_dj_id")))
        if dj is None:
            return {"status": 0, "msg": "DJ not found", "data": []}
        return {"status": 1, "msg": "Songs found", "data": self.song_rows(dj["songs"], str(body.get("u_id", "")))}

    def events_list(self, body, query):
        return {"status": 1, "message": "Events found", "data": self.events}

    def albums_list(self, body, query):
        return {"status": 1, "message": "Albums found",
                "data": [{k: a[k] for k in ("album_id", "album_name", "album_image")} for a in self.albums.values()]}

    def album_images(self, body, query):
        album = self.albums.get(as_int(query.get("album_id")))
        if album is None:
            return {"status": 0, "message": "Album not found", "data": []}
        return {"status": 1, "message": "Images found",
                "data": [{"image_id": i + 1, "image_url": url} for i, url in enumerate(album["images"])]}

    def profile(self, body, query):
        user = self.users.get(query.get("filter", ""))
        if user is None:
            return {"status": 0, "message": "User not found"}
        return {"status": 1, "message": "Profile found",
                "data": [{k: user[k] for k in ("gcm_id", "name", "user_name", "email", "contact", "image")}],
                "image_assets": [{"display_type": "circle", "image_type": "png"}],
                "image_size": [{"height": "200", "width": "200"}]}

    def profile_update(self, body, query):
        user = self.users.get(str(body.get("user_id", "")))
        if user is None:
            return {"status": 0, "message": "User not found"}
        fields = {k: str(body.get(k, "")).strip() for k in ("name", "user_name", "email", "contact")}
        missing = [k for k, v in fields.items() if not v]
        if missing:
            return {"status": 0, "message": "Missing " + ", ".join(missing)}
        user.update(fields)
        if body.get("image"):
            user["image"] = body["image"]
        return {"status": 1, "message": "Profile updated", "gcm_id": user["gcm_id"], "song_comment": "",
                **{k: user[k] for k in ("image", "user_name", "name", "email", "contact")}}

    def profile_upload(self, parts):
        if "image" not in parts:
            return {"status": 0, "message": "No image", "image": "1"}
        filename, data = parts["image"]
        name = uuid.uuid4().hex + (os.path.splitext(filename)[1] or ".png")
        self.uploads[name] = data
        return {"status": 1, "message": "Image uploaded", "image": "http://backend.example/uploads/" + name}

    def video(self, body, query):
        user_id = query.get("user_id", "")
        data = []
        for v in self.videos.values():
            likes, dislikes = self.like_counts(v["embedded_video_id"])
            data.append(dict(v, like_status=self.video_likes.get(v["embedded_video_id"], {}).get(user_id, ""),
                             like_count=likes, dislike_count=dislikes))
        return {"status": 1, "message": "Video found", "data": data}

    def video_like(self, body, query):
        user_id, video_id = str(body.get("user_id", "")), str(body.get("embedded_video_id", ""))
        vote = str(body.get("video_like_status", ""))
        if vote not in ("0", "1"):  # an empty user_id is one anonymous viewer
            return {"status": 0, "message": "video_like_status is required"}
        if video_id not in self.videos:
            return {"status": 0, "message": "Video not found"}
        self.video_likes.setdefault(video_id, {})[user_id] = vote
        likes, dislikes = self.like_counts(video_id)
        return {"status": 1, "message": "Liked" if vote == "1" else "Disliked", "user_id": user_id,
                "embedded_video_id": as_int(video_id), "like_status": int(vote == "1"),
                "unlike_status": int(vote == "0"), "like_count": likes, "unlike_count": dislikes}

    def message_board(self, body, query):
        video_id = query.get("video_id", "")
        if video_id not in self.videos:
            return {"status": 0, "message": "Video not found", "data": [], "last_page": 0}
        comments = self.comments.get(video_id, [])[::-1]
        page = max(as_int(query.get("page")) or 1, 1)
        rows = []
        for c in comments[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]:
            name, image = self.author(c["user_id"])
            rows.append({"user_comment": c["user_comment"], "user_name": name,
                         "comment_time": c["comment_time"], "user_image": image})
        return {"status": 1, "message": "Comments found", "data": rows,
                "last_page": max(1, math.ceil(len(comments) / PAGE_SIZE))}

    def add_comment(self, body, query):
        user_id, video_id = str(body.get("user_id", "")), str(body.get("video_id", ""))
        text = str(body.get("user_comment", "")).strip()
        if not text:  # an empty user_id is an anonymous viewer, shown as the guest
            return {"status": 0, "message": "user_comment is required"}
        if video_id not in self.videos:
            return {"status": 0, "message": "Video not found"}
        self.comments.setdefault(video_id, []).append(
            {"user_id": user_id, "user_comment": text, "comment_time": time.strftime("%Y-%m-%d %H:%M")})
        return {"status": 1, "message": "Comment added", "user_id": user_id, "video_id": video_id, "user_comment": text}

    def sponsor_slider(self, body, query):
        return {"status": 1, "message": "Slides found", "data": self.slides}


ROUTES = {
    ("POST", "login"): Backend.login,
    ("POST", "changepassword"): Backend.change_password,
    ("GET", "categories"): Backend.categories_list,
    ("POST", "songsbycategory"): Backend.songs_by_category,
    ("GET", "djs"): Backend.djs_list,
    ("POST", "djs/songs"): Backend.dj_songs,
    ("GET", "events"): Backend.events_list,
    ("GET", "albums"): Backend.albums_list,
    ("GET", "albums/images"): Backend.album_images,
    ("GET", "profile"): Backend.profile,
    ("POST", "profile/update"): Backend.profile_update,
    ("GET", "video"): Backend.video,
    ("POST", "video/like"): Backend.video_like,
    ("GET", "messageboard"): Backend.message_board,
    ("POST", "messageboard/addcomment"): Backend.add_comment,
    ("GET", "sponsorslider"): Backend.sponsor_slider,
}


def as_int(value):
    try:
        return int(value)
    except (TypeError, ValueError):
        return None


def placeholder_png(name, size=64):
    """A solid square whose colour follows the name."""
    colour = struct.pack(">I", zlib.crc32(name.encode()))[:3]
    raw = (b"\x00" + colour * size) * size
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def silent_wav(seconds=1, rate=8000):
    samples = b"\x00\x00" * rate * seconds
    return (b"RIFF" + struct.pack("<I", 36 + len(samples)) + b"WAVEfmt "
            + struct.pack("<IHHIIHH", 16, 1, 1, rate, rate * 2, 2, 16) + b"data" + struct.pack("<I", len(samples)) + samples)


def route_of(path):
    parts = [p for p in path.split("/") if p]
    for prefix in ("brivetra", "api"):
        if parts and parts[0] == prefix:
            parts = parts[1:]
    return "/".join(parts)


def multipart_parts(content_type, body):
    message = email.message_from_bytes(b"Content-Type: " + content_type.encode() + b"\r\n\r\n" + body)
    return {part.get_param("name", header="content-disposition"): (part.get_filename() or "", part.get_payload(decode=True))
            for part in message.get_payload() if part.get_param("name", header="content-disposition")}


def make_handler(backend):
    class Handler(BaseHTTPRequestHandler):
        protocol_version = "HTTP/1.1"

        def do_GET(self):
            self.handle_request("GET")

        def do_POST(self):
            self.handle_request("POST")

        def handle_request(self, method):
            url = urlparse(self.path)
            route = route_of(url.path)
            query = {k: v[0] for k, v in parse_qs(url.query).items()}
            body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
            if method == "GET" and route.startswith("uploads/") and route[8:] in backend.uploads:
                return self.send(200, backend.uploads[route[8:]], "image/png")
            if method == "GET" and route.endswith(".png"):
                return self.send(200, placeholder_png(route), "image/png")
            if method == "GET" and route.startswith("media/"):
                return self.send(200, silent_wav(), "audio/wav")
            content_type = self.headers.get("Content-Type", "")
            with backend.lock:
                if (method, route) == ("POST", "profile/upload") and content_type.startswith("multipart/"):
                    answer = backend.profile_upload(multipart_parts(content_type, body))
                elif (method, route) in ROUTES:
                    try:
                        data = json.loads(body or b"{}")
                    except ValueError:
                        return self.send(400, b'{"status":0,"message":"Body is not JSON"}', "application/json")
                    answer = ROUTES[(method, route)](backend, data, query)
                else:
                    return self.send(404, b'{"status":0,"message":"Not found"}', "application/json")
            self.send(200, json.dumps(answer).encode(), "application/json")

        def send(self, code, payload, content_type):
            self.send_response(code)
            self.send_header("Content-Type", content_type)
            self.send_header("Content-Length", str(len(payload)))
            self.end_headers()
            self.wfile.write(payload)

        def log_message(self, fmt, *args):
            print("backend: " + self.headers.get("Host", "-") + " " + fmt % args, flush=True)

    return Handler


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--http-port", type=int, default=80)
    parser.add_argument("--https-port", type=int, default=443)
    parser.add_argument("--cert")
    parser.add_argument("--key")
    parser.add_argument("--data", default=os.path.join(HERE, "backend-data.json"))
    args = parser.parse_args()
    with open(args.data) as f:
        handler = make_handler(Backend(json.load(f)))
    servers = [ThreadingHTTPServer(("127.0.0.1", args.http_port), handler)]
    if args.cert:
        tls = ThreadingHTTPServer(("127.0.0.1", args.https_port), handler)
        context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        context.load_cert_chain(args.cert, args.key)
        tls.socket = context.wrap_socket(tls.socket, server_side=True)
        servers.append(tls)
    for server in servers[1:]:
        threading.Thread(target=server.serve_forever, daemon=True).start()
    print("backend: listening on", ", ".join(str(s.server_address[1]) for s in servers), flush=True)
    servers[0].serve_forever()


if __name__ == "__main__":
    main()
