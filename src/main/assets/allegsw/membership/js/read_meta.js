/* Reports the signed-in account named by the page's "allegsw-account" meta tag. */
(function () {
    var meta = document.querySelector('meta[name="allegsw-account"]');
    if (meta && meta.content) {
        AndroidInterface.onDataFound(meta.content);
    }
})();
