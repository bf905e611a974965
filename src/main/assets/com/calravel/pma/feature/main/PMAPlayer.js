// Page side of the PmaAndroidPlayer bridge: the play/pause control plays the page's own item (the
// PlayableObject JSON in #pma-item's data-playable) and follows the player state for that item.
(function () {
    if (typeof PmaAndroidPlayer === "undefined") return;
    var playing = false;
    PmaAndroidPlayer.onChangeState = function (state, url, context) {
        playing = state === "play" && context.contextAffinity === "thisWebView";
        var button = document.getElementById("pma-play-pause");
        if (button) button.textContent = playing ? "Pause" : "Play";
    };
    window.pmaTogglePlayback = function () {
        if (playing) {
            PmaAndroidPlayer.pause();
        } else {
            PmaAndroidPlayer.play(document.getElementById("pma-item").dataset.playable);
        }
    };
    document.addEventListener("DOMContentLoaded", function () {
        PmaAndroidPlayer.updateStateOfPlayer();
    });
})();
